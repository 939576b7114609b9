// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase, not served here): times the span
// from start to stop and logs it; it sends nothing.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private final String name;
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // Called before start, this logs the time since boot; the library ignores such a stop.
        Log.d("Trace", name + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
