/*
 * Reads pixel sizes of the screen and of an activity's window, for sizing grids.
 */
package com.gardera.postylish.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen sizes in pixels, from the display metrics of the given context.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width the sticker grids fill: the window's width once laid out, the screen width before.
     */
    public static int getColumnWidth(Activity activity) {
        // The decor view reports 0 until its first layout, for example during onCreate, so the
        // full screen width is used then.
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : getScreenWidth(activity);
    }
}
