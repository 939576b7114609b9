/*
 * Changes a RectF in place for the sticker handles: one helper moves a rect around a pivot, the
 * other resizes it about its own centre.
 */
package com.gardera.postylish.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class GeometryUtils {

    /**
     * Moves the rect so its centre turns by angle degrees around (centerX, centerY). Its size
     * stays, so a handle drawn in it stays upright.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float angle) {
        float[] center = {rect.centerX(), rect.centerY()};
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, centerX, centerY);
        matrix.mapPoints(center);
        // Offsets by the gap between the turned and current centres: angle 90 about (0, 0) moves a
        // centre at (10, 0) to (0, 10).
        rect.offset(center[0] - rect.centerX(), center[1] - rect.centerY());
    }

    /**
     * Scales the rect around its own centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float halfWidth = rect.width() * scale / 2, halfHeight = rect.height() * scale / 2;
        float centerX = rect.centerX(), centerY = rect.centerY();
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }
}
