/*
 * Shows a bitmap in an ImageView through its own matrix and lets the user pan, pinch and turn it.
 * fitPhoto rebuilds that matrix from nothing whenever the photo, the rotation, the fit flags or
 * the view size change, so any gesture is lost on those calls. onTouchEvent then posts each
 * gesture step onto the same matrix and pushes it back with setImageMatrix. The scale field tracks
 * only the pinch part and is reset to 1 with each fit. The photo path is stored beside the bitmap
 * for callers and is not read here.
 */
package com.gardera.postylish.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The photo of one template frame. With touch enabled, one finger moves the photo and two fingers
 * scale it (and turn it, when rotation is enabled); a tap without moving still clicks the view.
 * With fit enabled the photo is fitted into the frame, or fills it with the centre-crop scale
 * type, turned by the photo rotation.
 */
public class PhotoView extends ImageView {
    private Bitmap photo;
    private String photoPath;
    private Matrix photoMatrix = new Matrix();
    /**
     * moved marks a gesture that panned past the slop or pinched; it decides whether ACTION_UP
     * counts as a click.
     */
    private boolean touchEnabled, rotateEnabled, fitEnabled, centerCrop, moved;
    private int photoRotation;
    /**
     * Scale set by the fingers, relative to the fitted photo.
     */
    private float scale = 1f;
    private float lastX, lastY, lastDistance, lastAngle;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type is what makes setImageMatrix take effect; other scale types would
        // ignore photoMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        setImageBitmap(photo);
        fitPhoto();
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void clearPhoto() {
        photo = null;
        photoPath = null;
        setImageDrawable(null);
        fitPhoto();
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * In degrees, applied when the photo is fitted.
     */
    public void setPhotoRotation(int photoRotation) {
        this.photoRotation = photoRotation;
        fitPhoto();
    }

    public float getScale() {
        return scale;
    }

    public void setTouchEnabled(boolean touchEnabled, boolean rotateEnabled) {
        this.touchEnabled = touchEnabled;
        this.rotateEnabled = rotateEnabled;
    }

    public void setFitEnabled(boolean fitEnabled) {
        this.fitEnabled = fitEnabled;
        fitPhoto();
    }

    public void setCenterCropScaleType(boolean centerCrop) {
        this.centerCrop = centerCrop;
        fitPhoto();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPhoto();
    }

    /**
     * Starts the photo again from the fitted position, dropping what the fingers did.
     */
    private void fitPhoto() {
        photoMatrix.reset();
        scale = 1f;
        // With no photo, no size yet, or fit off, the identity matrix stays, and the bitmap draws
        // at its own size from the top-left corner.
        if (photo != null && fitEnabled && getWidth() > 0 && getHeight() > 0) {
            float widthRatio = (float) getWidth() / photo.getWidth(), heightRatio = (float) getHeight() / photo.getHeight();
            // Centre crop takes the larger ratio so the photo covers the view, and fit takes the
            // smaller so it shows whole: a 2000x1000 photo in a 500x500 view gets 0.5 to crop
            // (1000x500) or 0.25 to fit (500x250).
            float fit = centerCrop ? Math.max(widthRatio, heightRatio) : Math.min(widthRatio, heightRatio);
            photoMatrix.setScale(fit, fit);
            // Centres the scaled photo: in that example the fit moves it by (0, 125) and the crop
            // by (-250, 0).
            photoMatrix.postTranslate((getWidth() - photo.getWidth() * fit) / 2, (getHeight() - photo.getHeight() * fit) / 2);
            // Rotation comes last and turns about the view centre, so the already centred photo
            // stays centred.
            photoMatrix.postRotate(photoRotation, getWidth() / 2f, getHeight() / 2f);
        }
        setImageMatrix(photoMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without touch or a photo, the view acts as a plain ImageView, and clicks go through the
        // usual path.
        if (!touchEnabled || photo == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting values for the pinch. Each move measures against them and then replaces
                // them, so the factors are per step and multiply into scale.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Ratio of the finger distance since the last step: fingers going from 100 to
                    // 120 px apart give 1.2. Only pointers 0 and 1 are used, even with more
                    // fingers down.
                    float factor = distance(event) / lastDistance, angle = angle(event);
                    float centerX = (event.getX(0) + event.getX(1)) / 2, centerY = (event.getY(0) + event.getY(1)) / 2;
                    photoMatrix.postScale(factor, factor, centerX, centerY);
                    scale *= factor;
                    // Turns by the change of the finger angle since the last step, about the same
                    // midpoint as the scale.
                    if (rotateEnabled) photoMatrix.postRotate(angle - lastAngle, centerX, centerY);
                    lastDistance = distance(event);
                    lastAngle = angle;
                    moved = true;
                } else {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    // Movement under the touch slop still counts as a tap.
                    if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                    // Once moved is set, every step translates, even below the slop.
                    photoMatrix.postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    moved = true;
                }
                setImageMatrix(photoMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Goes on with the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Re-anchors the one-finger pan on the remaining finger, so the next single-finger
                // move does not jump by the distance between the two fingers.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a down and an up with no pan beyond the slop and no pinch in between.
                if (!moved) performClick();
                break;
        }
        // Consuming every event keeps the later events of the gesture coming to this view.
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        // Degrees of the line from pointer 0 to pointer 1, from -180 to 180, with y pointing down.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
