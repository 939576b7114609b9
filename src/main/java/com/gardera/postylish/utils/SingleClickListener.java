/*
 * Throttles clicks on a view, passing them to onSingleClick at most once per MIN_CLICK_INTERVAL.
 */
package com.gardera.postylish.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming less than MIN_CLICK_INTERVAL ms after the last one it
 * passed on, so a double tap acts once.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;
    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click yet. A dropped click does not move the window, so
        // taps 500 ms apart pass every other one: 1000 passes, 1500 is dropped, 2000 passes.
        if (lastClickTime != 0 && currentTime - lastClickTime < MIN_CLICK_INTERVAL) return;
        lastClickTime = currentTime;
        onSingleClick(v);
    }
}
