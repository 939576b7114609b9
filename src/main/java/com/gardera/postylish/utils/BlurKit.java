/*
 * Holds one process-wide RenderScript context and blurs bitmaps in place with the intrinsic blur
 * script. init must run before getInstance, which throws until then, and later init calls keep the
 * first instance and ignore their context.
 */
package com.gardera.postylish.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurKit {

    private static BlurKit instance;
    private RenderScript renderScript;

    public static BlurKit getInstance() {
        if (instance == null) {
            throw new RuntimeException("BlurKit not initialized!");
        }

        return instance;
    }

    public static void init(Context context) {
        if (instance != null) {
            return;
        }

        instance = new BlurKit();
        instance.renderScript = RenderScript.create(context);
    }

    /**
     * Writes the result back into the given bitmap and returns that same object rather than a
     * copy.
     */
    public Bitmap blur(Bitmap bitmap, int radius) {

        Allocation overlayAlloc = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation blurOutput = Allocation.createTyped(renderScript, overlayAlloc.getType());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // setRadius accepts only values above 0 up to 25, so a radius outside that range makes
            // the call throw.
            blur.setRadius(radius);
            blur.setInput(overlayAlloc);
            blur.forEach(blurOutput);
            blur.destroy();

        }

        blurOutput.copyTo(bitmap);
        // Each call frees its own native allocations.
        overlayAlloc.destroy();
        blurOutput.destroy();

        return bitmap;
    }

}
