/*
 * Reads the current display width in pixels from an activity's resources, for code that sizes
 * items by the screen.
 */
package com.gardera.mediapicker.listener;

import android.app.Activity;

public class ScreenUtils {
    /**
     * Width of the activity's display in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
