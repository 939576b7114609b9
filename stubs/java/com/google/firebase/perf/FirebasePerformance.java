// Stand-in for com.google.firebase.perf.FirebasePerformance (Firebase, not served here): hands out
// traces that time themselves locally; it sends nothing, so its switch has nothing to change.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
