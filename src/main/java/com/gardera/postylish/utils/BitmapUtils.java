/*
 * Bitmap helpers for loading, blurring, scaling, saving and masking images, with no shared state.
 * saveScaledBitmap chains scaleBitmap into saveBitmap. createMask and mergeBitmaps work as a pair:
 * a capture of the frames on white first becomes a mask, then mergeBitmaps keeps the picture only
 * where the mask is opaque. isImage checks a file by its header alone.
 */
package com.gardera.postylish.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Shows the photo at path in imageView, blurred with BlurKit when radius is above 0. BlurKit
     * takes radii up to 25, so larger values blur at 25.
     */
    public static void loadBlurredImage(Context context, String path, int radius, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode leaves null, which setImageBitmap then shows as no image. A radius of 0
        // or less skips the blur, and 40 would blur at 25.
        if (bitmap != null && radius > 0) {
            BlurKit.init(context);
            bitmap = BlurKit.getInstance().blur(bitmap, Math.min(radius, 25));
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Writes a PNG named name into dirPath, creating the folder. Failures are only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String dirPath, String name) {
        File dir = new File(dirPath);
        // mkdirs also creates missing parent folders; an existing file of the same name is
        // overwritten.
        if (!dir.exists()) dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap scaled to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static void saveScaledBitmap(Bitmap bitmap, String dirPath, String name, int maxWidth, int maxHeight, boolean filter) {
        // The smaller ratio makes both sides fit: 2000 × 1000 into 1080 × 1080 gives min(0.54,
        // 1.08) = 0.54, so the result is 1080 × 540. The ratio can exceed 1, so a small bitmap is
        // enlarged.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        saveBitmap(scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), filter), dirPath, name);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * The image at path scaled to width size, keeping its aspect ratio; used as a pattern tile.
     */
    public static Bitmap getScaledBitmap(String path, int size) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The height uses integer division: a 400 × 300 image at size 200 gives 150. The floor of
        // 1 keeps a very wide image at least one pixel tall.
        return scaleBitmap(bitmap, size, Math.max(1, size * bitmap.getHeight() / bitmap.getWidth()), true);
    }

    /**
     * Turns a capture of the frames on a white backdrop into a mask: white pixels, where no frame
     * is, become opaque, every other pixel becomes transparent.
     */
    public static Bitmap createMask(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Only exact opaque white matches, so off-white or anti-aliased edge pixels become
            // transparent; Color.BLACK is fully opaque.
            pixels[i] = pixels[i] == Color.WHITE ? Color.BLACK : Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A copy of bitmap kept only where mask is opaque, so the frames become holes.
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap, Bitmap mask) {
        // A mutable copy is needed for drawing on a Canvas, and the input bitmap is left
        // untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // DST_IN keeps each result pixel scaled by the mask's alpha. The mask is drawn unscaled at
        // the origin, so it should match the bitmap's size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * True when the file decodes as a picture.
     */
    public static boolean isImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read and no pixels are allocated; an unreadable file leaves outWidth
        // and outHeight at -1, so the check gives false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
