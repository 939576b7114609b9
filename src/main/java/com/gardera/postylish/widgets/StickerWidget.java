/*
 * Draws one bitmap sticker through a matrix built from its centre, scale and rotation, and edits
 * those three numbers by touch. updateLayout turns them into the matrix, the four mapped corners
 * and the handle rects. onDraw and onTouchEvent both call it first, so drawing and hit tests
 * always use the current values. A down event picks a mode from where it lands, testing the
 * handles first and only while in edit, and the moves that follow change position, angle or scale
 * until up or cancel clears the mode. Returning false on a down that misses the sticker lets that
 * touch go to other views.
 */
package com.gardera.postylish.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.gardera.postylish.R;

/**
 * An image sticker drawn over the whole canvas, centred on layoutX and layoutY, scaled from its
 * bitmap size and turned by rotate degrees. A touch on the sticker brings it on top and selects
 * it; dragging it moves it. While in edit it shows a dashed box with delete, rotate and resize
 * handles at the corners, like TextStickerView. Touches outside it pass to the views below.
 */
public class StickerWidget extends View {

    /**
     * Touch modes are chosen on ACTION_DOWN and kept until the gesture ends; MODE_NONE also means
     * later moves are not consumed.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_RESIZE = 3;

    private Bitmap bitmap, deleteIcon, rotateIcon, resizeIcon;
    private String stickerPath;
    private int stickerId;
    /**
     * layoutX and layoutY are the sticker's centre in view pixels, scale multiplies the bitmap
     * size, and rotate is in degrees, clockwise on screen.
     */
    private float layoutX, layoutY, scale, rotate;
    private boolean inEdit, isGif = true;
    private int touchMode = MODE_NONE;
    private float touchStartX, touchStartY;
    /**
     * Maps bitmap pixels to view pixels; updateLayout rebuilds it and isOnSticker inverts it for
     * hit tests.
     */
    private Matrix matrix = new Matrix();
    /**
     * Mapped corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left of
     * the bitmap.
     */
    private float[] corners = new float[8];
    private RectF deleteHandle, rotateHandle, resizeHandle;
    private Paint borderPaint = new Paint();
    private Path borderPath = new Path();
    private OperationListener operationListener;

    public interface OperationListener {
        void onTop(StickerWidget sticker);

        void onEdit(StickerWidget sticker);

        void onDelete();
    }

    public StickerWidget(Context context, String path, float layoutX, float layoutY, float scale, float rotate, int id) {
        super(context);
        this.stickerPath = path;
        this.layoutX = layoutX;
        this.layoutY = layoutY;
        this.scale = scale;
        this.rotate = rotate;
        this.stickerId = id;

        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_delete);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_rotate);
        resizeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_resize);
        // Handle size comes from the delete icon, as in TextStickerView.
        int handleSize = deleteIcon.getWidth() / 3;
        // All three handles share one square size, and updateLayout reads it from deleteHandle for
        // all of them.
        deleteHandle = new RectF(0, 0, handleSize, handleSize);
        rotateHandle = new RectF(0, 0, handleSize, handleSize);
        resizeHandle = new RectF(0, 0, handleSize, handleSize);

        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        // Dashes of 5 px with gaps of 20 px for the edit box.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 20}, 0));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setGif(boolean isGif) {
        this.isGif = isGif;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public int getStickerId() {
        return stickerId;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getScale() {
        return scale;
    }

    public float getRotate() {
        return rotate;
    }

    /**
     * Recomputes the sticker's matrix, corners and handle positions from its centre, scale and
     * rotation. Touches nothing on screen, so it may run off the main thread.
     */
    public void updateLayout() {
        if (bitmap == null) return;
        // Order matters: moving the bitmap centre to the origin first makes scale and rotation act
        // around the centre, and the last step puts that centre at layoutX, layoutY. A 100x50
        // bitmap with scale 2, rotate 0 and centre (300, 300) spans x 200 to 400 and y 250 to 350.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotate);
        matrix.postTranslate(layoutX, layoutY);

        // Corners are reset to bitmap space each time because mapPoints overwrites the array with
        // the mapped values.
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = bitmap.getWidth();
        corners[3] = 0;
        corners[4] = bitmap.getWidth();
        corners[5] = bitmap.getHeight();
        corners[6] = 0;
        corners[7] = bitmap.getHeight();
        matrix.mapPoints(corners);

        // Handles are centred on the corners: delete on top-left, rotate on top-right, resize on
        // bottom-right, none on bottom-left. They stay upright while the corners turn.
        float half = deleteHandle.width() / 2;
        deleteHandle.offsetTo(corners[0] - half, corners[1] - half);
        rotateHandle.offsetTo(corners[2] - half, corners[3] - half);
        resizeHandle.offsetTo(corners[4] - half, corners[5] - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // Recomputed on every frame, so changes to the fields show without a separate layout call.
        updateLayout();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            borderPath.reset();
            borderPath.moveTo(corners[0], corners[1]);
            // Joins the four corners in order, so the dashed outline follows the turned rectangle
            // rather than its bounding box.
            for (int i = 2; i < 8; i += 2) borderPath.lineTo(corners[i], corners[i + 1]);
            borderPath.close();
            canvas.drawPath(borderPath, borderPaint);
            canvas.drawBitmap(deleteIcon, null, deleteHandle, null);
            canvas.drawBitmap(rotateIcon, null, rotateHandle, null);
            canvas.drawBitmap(resizeIcon, null, resizeHandle, null);
        }
    }

    /**
     * True when (x, y) falls on the sticker's image.
     */
    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // No bitmap, or a matrix that cannot be inverted (scale 0), counts as a miss.
        if (bitmap == null || !matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Testing in bitmap space makes the hit follow the turned shape: a point in a corner of
        // the bounding box but outside the image misses.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Handle rects must be current before the down test below, since the fields may have
        // changed since the last draw.
        updateLayout();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the body, and only while in edit, so a handle over the
                // image wins; delete acts at once and starts no mode.
                if (inEdit && deleteHandle.contains(x, y)) {
                    if (operationListener != null) operationListener.onDelete();
                    return true;
                } else if (inEdit && rotateHandle.contains(x, y)) {
                    touchMode = MODE_ROTATE;
                } else if (inEdit && resizeHandle.contains(x, y)) {
                    touchMode = MODE_RESIZE;
                } else if (isOnSticker(x, y)) {
                    touchMode = MODE_MOVE;
                    // Raises this view above its siblings before the listener is told.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        operationListener.onEdit(this);
                    }
                } else {
                    // A missed down declines the whole gesture, so the event goes on to the views
                    // below.
                    return false;
                }
                touchStartX = x;
                touchStartY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_MOVE) {
                    // Deltas run from the previous event, since touchStart moves on every step, so
                    // the sticker follows the finger exactly.
                    layoutX += x - touchStartX;
                    layoutY += y - touchStartY;
                } else if (touchMode == MODE_ROTATE) {
                    // The change of the angle between the centre and the finger.
                    rotate += (float) Math.toDegrees(Math.atan2(y - layoutY, x - layoutX)
                            - Math.atan2(touchStartY - layoutY, touchStartX - layoutX));
                } else if (touchMode == MODE_RESIZE) {
                    // The change of the distance between the centre and the finger.
                    scale *= (float) (Math.hypot(x - layoutX, y - layoutY) / Math.hypot(touchStartX - layoutX, touchStartY - layoutY));
                }
                // The rotate and resize formulas also compare with the previous event, so each
                // step adds an angle change or multiplies in a ratio: a finger going from 100 to
                // 150 px from the centre scales by 1.5.
                touchStartX = x;
                touchStartY = y;
                invalidate();
                // Moves after a delete tap, or after a missed down, are not consumed.
                return touchMode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the mode too, so an interrupted drag does not carry into the next
                // gesture.
                touchMode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed only while a move,
        // rotate or resize runs.
        return touchMode != MODE_NONE;
    }
}
