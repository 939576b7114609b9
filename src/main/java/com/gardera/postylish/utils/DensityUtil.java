/*
 * Converts density-independent pixels to whole screen pixels using the display density of the
 * given context.
 */
package com.gardera.postylish.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 10 dp at density 3 gives 30.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
