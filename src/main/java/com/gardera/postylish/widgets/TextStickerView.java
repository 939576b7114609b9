/*
 * Draws a block of styled, wrapped text as a sticker sized against a reference length baseSize,
 * and lets the user drag, rotate, resize, edit or delete it through four corner handles. Setters
 * store style and placement values and invalidate. onDraw then rebuilds the paints, the
 * StaticLayout and contentRect in updateTextLayout, draws the text scaled and rotated about the
 * box center, and places the handles. onTouchEvent picks a mode on ACTION_DOWN from whichever
 * handle or the rotated body was hit, and on ACTION_MOVE feeds the drag into layoutX/layoutY or
 * into transform. The font settings and text must be set before the first draw, since
 * updateTextLayout reads both without null checks.
 */
package com.gardera.postylish.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardera.postylish.R;
import com.gardera.postylish.models.ShaderSettings;
import com.gardera.postylish.utils.BitmapUtils;
import com.gardera.postylish.utils.FontProvider;
import com.gardera.postylish.utils.GeometryUtils;

public class TextStickerView extends View {


    /**
     * Touch modes are only compared with one another; MODE_DELETE and MODE_EDIT are set on press,
     * but no move branch acts on them.
     */
    private static int MODE_NONE = 2;
    private static int MODE_MOVE = 3;
    private static int MODE_ROTATE = 4;
    private static int MODE_DELETE = 5;
    private static int MODE_EDIT = 6;
    private static int MODE_RESIZE = 7;

    private final String TAG = getClass().getSimpleName();

    private TextPaint textPaint;
    private Paint highlightPaint, borderPaint;
    private Rect textBounds = new Rect();
    private Rect deleteSrcRect = new Rect();
    private Rect editSrcRect = new Rect();
    private Rect rotateSrcRect = new Rect();
    private Rect resizeSrcRect = new Rect();
    /**
     * Sticker box in view coordinates, unrotated but already multiplied by scale; it is rebuilt on
     * each updateTextLayout.
     */
    private RectF contentRect = new RectF();
    /**
     * Handle squares are twice iconSize on a side; drawHandles moves them to the rotated corners,
     * and touches are hit-tested against those last-drawn positions.
     */
    private RectF deleteHandle = new RectF();
    private RectF editHandle = new RectF();
    private RectF rotateHandle = new RectF();
    private RectF resizeHandle = new RectF();
    private Bitmap deleteIcon, editIcon, rotateIcon, resizeIcon;
    private StaticLayout textLayout;
    private FontProvider fontProvider;
    private ShaderSettings font;
    private String text;
    /**
     * Anchor point: the text bounds are centered horizontally on layoutX and the box is centered
     * vertically on layoutY.
     */
    private int layoutX, layoutY;
    private int textWidth;
    /**
     * Pixel insets derived from the percentage fields paddingLeft and paddingRight.
     */
    private int leftInset, rightInset;
    private int touchMode = MODE_NONE;
    /**
     * paddingLeft and paddingRight are percentages of half the layout width, not pixels, and the
     * overridden getters return them in place of View padding; opacity is the paint alpha, 0 to
     * 255.
     */
    private int paddingLeft = 0, paddingRight = 0, opacity = 0xff;
    /**
     * Defaults to 0, so the text is scaled to nothing until setScale is called.
     */
    private float scale;
    private float rotateAngle;
    private float letterSpacing = 0.0f;
    /**
     * Divided by 10 into the StaticLayout spacing multiplier, so the default 10 gives single
     * spacing.
     */
    private float lineSpacing = 10.0f;
    private boolean editable = true;
    private boolean underlined = false, strikethrough = false;
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    /**
     * dragDx and dragDy keep the last move delta and are still read on ACTION_UP.
     */
    private float touchStartX = 0, touchStartY = 0, dragDx, dragDy;
    private boolean firstMeasure = true, showHelpBox = true, inEdit = true;
    private OperationListener operationListener;
    private int baseSize;
    /**
     * Set only when the body is pressed.
     */
    private long touchDownTime;
    private int totalInset;
    /**
     * Both come from loadIcons: padding is iconSize plus 4.
     */
    public int padding, iconSize;

    /**
     * Called from onTouchEvent: onDelete and onEdit on a press of their handle, onChanged after
     * any event the view reports as handled.
     */
    public interface OperationListener {
        void onEdit(TextStickerView textStickerView);

        void onChanged(TextStickerView textStickerView);

        void onDelete(TextStickerView textStickerView);
    }

    /**
     * The paints are created before loadIcons because it sets a paint color, and it fixes iconSize
     * and padding before any layout uses them.
     */
    public TextStickerView(Context context, int baseSize, int baseTextSize, FontProvider fontProvider) {
        super(context);
        textPaint = new TextPaint();
        highlightPaint = new Paint();
        borderPaint = new Paint();
        this.fontProvider = fontProvider;
        this.baseSize = baseSize;
        loadIcons(context);
    }

    /**
     * Each handle is centered on a corner of the unrotated box, then passed to
     * GeometryUtils.rotateRect with the box center and rotateAngle. Only the border is drawn on a
     * rotated canvas; the icons are drawn unrotated into the moved rects.
     */
    private void drawHandles(Canvas canvas) {

        // Half the handle side, e.g. 20 for a 40-pixel handle, so the offset centers the handle on
        // the corner.
        int halfWidth = (int) deleteHandle.width() >> 1;

        deleteHandle.offsetTo(contentRect.left - halfWidth, contentRect.top - halfWidth);
        editHandle.offsetTo(contentRect.left - halfWidth, contentRect.bottom - halfWidth);
        rotateHandle.offsetTo(contentRect.right - halfWidth, contentRect.top - halfWidth);
        resizeHandle.offsetTo(contentRect.right - halfWidth, contentRect.bottom - halfWidth);

        GeometryUtils.rotateRect(deleteHandle, contentRect.centerX(), contentRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(editHandle, contentRect.centerX(), contentRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(rotateHandle, contentRect.centerX(), contentRect.centerY(), rotateAngle);
        GeometryUtils.rotateRect(resizeHandle, contentRect.centerX(), contentRect.centerY(), rotateAngle);

        // The handles are positioned before this return, so hit tests use current corners even
        // while the box is hidden.
        if (!showHelpBox) return;

        if (inEdit) {
            canvas.save();
            canvas.rotate(rotateAngle, contentRect.centerX(), contentRect.centerY());
            canvas.drawRoundRect(contentRect, 10, 10, borderPaint);
            canvas.restore();
            canvas.drawBitmap(deleteIcon, deleteSrcRect, deleteHandle, null);
            canvas.drawBitmap(editIcon, editSrcRect, editHandle, null);
            canvas.drawBitmap(rotateIcon, rotateSrcRect, rotateHandle, null);
            canvas.drawBitmap(resizeIcon, resizeSrcRect, resizeHandle, null);
        }
    }

    /**
     * Colors go through Color.parseColor, which throws on an unrecognised string. Coordinates are
     * relative to the layout origin, because onDraw translates to it. A type other than Linear,
     * Radial or Sweep returns null, as does a Linear direction other than Horizontal or Vertical,
     * and the text then has no shader.
     */
    private Shader createGradientShader() {
        String[] stringColors = font.getGradient();
        // MIRROR reflects the gradient past its end points instead of clamping the last color.
        Shader.TileMode tmode = Shader.TileMode.MIRROR;
        int[] intColors = new int[stringColors.length];
        for (int i = 0; i < stringColors.length; i++) {
            intColors[i] = Color.parseColor(stringColors[i]);
        }

        Shader mShader = null;
        if (font.getGradientType().equals("Linear")) {
            if (font.getLinearDirection().equals("Horizontal"))
                mShader = new LinearGradient(0, 0, textLayout.getWidth(), 0, intColors, null, tmode);
            else if (font.getLinearDirection().equals("Vertical"))
                mShader = new LinearGradient(0, 0, 0, textLayout.getHeight(), intColors, null, tmode);
        } else if (font.getGradientType().equals("Radial")) {
            // The radius equals the layout width, so the colors spread from the layout center to
            // beyond its edges.
            mShader = new RadialGradient(textLayout.getWidth() / 2, textLayout.getHeight() / 2, textLayout.getWidth(), intColors, null, tmode);
        } else if (font.getGradientType().equals("Sweep")) {
            mShader = new SweepGradient(textLayout.getWidth() / 2, textLayout.getHeight() / 2, intColors, null);
        }
        return mShader;
    }

    /**
     * The pattern is scaled to baseSize divided by its repeat count; baseSize 1000 with 4 repeats
     * gives a 250-pixel tile. The X tile mode comes from the settings and Y always mirrors.
     */
    private Shader createBitmapShader() {
        Bitmap bitmap = BitmapUtils.getScaledBitmap(font.getPatternPath(), baseSize / font.getPatternRepeats());
        BitmapShader bitmapShader = new BitmapShader(bitmap, font.getPatternMode(), Shader.TileMode.MIRROR);
        return bitmapShader;
    }

    /**
     * The shader is cleared first, so settings without a gradient or pattern fall back to the flat
     * color.
     */
    private void updateTextLayout() {
        textPaint.setShader(null);
        textPaint.setStyle(Paint.Style.FILL);
        // Size is a fraction of baseSize: 0.1 with baseSize 1000 gives 100-pixel text.
        textPaint.setTextSize(font.getSize()*baseSize);
        textPaint.setColor(font.getColor());
        textPaint.setTypeface(fontProvider.getTypeface(font.getCategory(), font.getName()));
        if (Build.VERSION.SDK_INT >= 21) {
            // Letter spacing is in ems and the stored value is divided by 10, so 5 becomes 0.5 em;
            // below API 21 it is not applied.
            textPaint.setLetterSpacing(getLetterSpacing()/10f);
        }
        textPaint.setUnderlineText(underlined);
        // Alpha is set after setColor, because setColor also replaces the alpha.
        textPaint.setAlpha(opacity);
        textPaint.setStrikeThruText(strikethrough);

        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 20}, 0));

        // Measures the whole text as one unwrapped line; text must not be null.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The bounds are centered horizontally on layoutX and shifted down by layoutY.
        textBounds.offset(layoutX - (textBounds.width() >> 1), layoutY);

        textWidth = textBounds.width();

        int layoutWidth, textLeft, textRight;

        // Text wider than baseSize less four paddings is clamped: with baseSize 1000, padding 20
        // and textWidth 1200, each edge moves in by 20 plus 100, so the box is about 960 wide.
        if (padding * 4 + textWidth > baseSize) {
            layoutWidth = baseSize - padding * 4;
            textLeft = textBounds.left + padding + (textWidth - baseSize) / 2;
            textRight = textBounds.right - padding - (textWidth - baseSize) / 2;
            // E.g. layoutWidth 920 and paddingLeft 50 give 460 * 50 / 100 = 230 pixels.
            leftInset = layoutWidth / 2 * paddingLeft / 100;
            rightInset = layoutWidth / 2 * paddingRight / 100;
        } else {
            // Otherwise the box is the text plus one padding on each side, so contentWidth is
            // textWidth plus 2 * padding.
            layoutWidth = textWidth;
            textLeft = textBounds.left - padding;
            textRight = textBounds.right + padding;
            leftInset = layoutWidth / 2 * paddingLeft / 100;
            rightInset = layoutWidth / 2 * paddingRight / 100;
        }

        totalInset = leftInset + rightInset;

        int contentWidth = textRight - textLeft;

        // When the paddings and insets would fill the box, totalInset shrinks by the average
        // character width less one padding; this divides by text.length().
        if (padding * 2 + totalInset >= contentWidth) {
            totalInset -= textWidth / text.length() - padding;
        }

        // Wraps at contentWidth less totalInset and one padding, with lineSpacing / 10 as the
        // line-spacing multiplier.
        textLayout = new StaticLayout(text, textPaint,
                contentWidth - totalInset - padding,
                align, lineSpacing / 10f, 1f, true);

        // Shaders are built after the layout because the gradient reads its width and height; a
        // pattern is set last, so it wins over a gradient.
        if (font.getGradient() != null) {
            textPaint.setShader(createGradientShader());
        }

        if (font.getPatternPath() != null) {
            textPaint.setShader(createBitmapShader());
        }

        Log.d("tst", "textLeft: " + textLeft);
        // The box height follows the wrapped layout plus padding above and below, centered on
        // layoutY.
        contentRect.set(textLeft, layoutY - textLayout.getHeight() / 2 - padding,
                textRight, layoutY + textLayout.getHeight() / 2 + padding);

        // This is the scale already in contentRect, which transform and onDraw rely on.
        GeometryUtils.scaleRect(contentRect, scale);

    }

    /**
     * Decodes the four handle icons and sizes everything from the delete icon: a 120-pixel-wide
     * icon gives iconSize 20, padding 24 and 40-pixel handles.
     */
    private void loadIcons(Context context) {
        highlightPaint.setColor(Color.parseColor("#66ff0000"));
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_delete);
        editIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_edit);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_rotate);
        resizeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_resize);

        iconSize = deleteIcon.getWidth() / 6;
        padding = iconSize + 4;

        deleteSrcRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        editSrcRect.set(0, 0, editIcon.getWidth(), editIcon.getHeight());
        rotateSrcRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        resizeSrcRect.set(0, 0, resizeIcon.getWidth(), resizeIcon.getHeight());

        // These replace the empty rects set in the field initializers.
        deleteHandle = new RectF(0, 0, iconSize << 1, iconSize << 1);
        editHandle = new RectF(0, 0, iconSize << 1, iconSize << 1);
        rotateHandle = new RectF(0, 0, iconSize << 1, iconSize << 1);
        resizeHandle = new RectF(0, 0, iconSize << 1, iconSize << 1);
    }


    public boolean isInEdit() {
        return inEdit;
    }

    public boolean isShowHelpBox() {
        return showHelpBox;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public ShaderSettings getFont() {
        return font;
    }

    public int getLayoutX() {
        return layoutX;
    }

    public int getLayoutY() {
        return layoutY;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getOpacity() {
        return opacity;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getScale() {
        return scale;
    }

    public String getText() {
        return text;
    }

    /**
     * Rebuilds the layout so the value matches the current settings before any draw; font and text
     * must be set.
     */
    public float getTextCenterY() {
        updateTextLayout();
        return contentRect.centerY();
    }

    /**
     * Layout height plus padding above and below, without scale applied.
     */
    public int getTextHeight() {
        updateTextLayout();
        return textLayout.getHeight() + padding * 2;
    }

    public boolean isUnderline() {
        return underlined;
    }

    // Scales (adjTextSize) or rotates the sticker by the drag of the rotate handle around the content center.
    public void transform(float dx, float dy, final boolean adjTextSize) {
        float centerX = contentRect.centerX(), centerY = contentRect.centerY();
        // Each mode measures the drag against the position of the handle it was started from.
        RectF handle = adjTextSize ? resizeHandle : rotateHandle;
        // Vectors run from the box center to the handle and to the dragged point; a handle 100 to
        // the right dragged by dx 100 gives lengths 100 and 200, a ratio of 2.
        float oldHandleX = handle.centerX(), oldHandleY = handle.centerY();
        float oldVX = oldHandleX - centerX, oldVY = oldHandleY - centerY;
        float unRotateDx = dx + oldHandleX - centerX;
        float unRotateDy = dy + oldHandleY - centerY;
        float oldLen = (float) Math.sqrt(oldVX * oldVX + oldVY * oldVY);
        float newLen = (float) Math.sqrt(unRotateDx * unRotateDx + unRotateDy * unRotateDy);
        if (adjTextSize) {
            float scale = newLen / oldLen;
            this.scale = this.scale * scale;
            // The content box already carries the old scale, so only the change is applied.
            float thisSize = contentRect.width() * scale;
            // The new scale is kept only if the resulting width stays within 10% to 110% of
            // baseSize; width 500 times 2.4 gives 1200, which is over 1100 for baseSize 1000, so
            // it is undone.
            if (!(thisSize < baseSize * 10 / 100 || thisSize > baseSize + baseSize * 10 / 100))
                return;
            this.scale = this.scale / scale;
        } else {
            // Cosine of the turn angle, taken from the dot product of the two vectors.
            double cosVal = (oldVX * unRotateDx + oldVY * unRotateDy) / (oldLen * newLen);
            // Rounding can push the value just outside [-1, 1], where acos returns NaN, so such a
            // step is skipped.
            if (!(cosVal > 1) && !(cosVal < -1)) {
                // The cross product sign sets the direction: from (100, 0) to (100, 100) it is
                // positive and the cosine is about 0.707, so the angle grows by 45 degrees
                // clockwise on screen.
                float angle = (float) (oldVX * unRotateDy - unRotateDx * oldVY > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosVal));
                rotateAngle += angle;
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Empty or null text draws nothing and skips the layout rebuild.
        if (TextUtils.isEmpty(getText())) return;
        updateTextLayout();
        canvas.save();
        // Scale and rotate about the box center, then move the layout origin so the text is
        // centered, shifted by half the inset difference (leftInset 40 and rightInset 0 move it 20
        // right).
        canvas.scale(scale, scale, contentRect.centerX(), contentRect.centerY());
        canvas.rotate(rotateAngle, contentRect.centerX(), contentRect.centerY());
        canvas.translate(contentRect.centerX() - textLayout.getWidth() / 2 + leftInset / 2 - rightInset / 2,
                contentRect.centerY() - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
        // Handles are drawn after restore on the plain canvas, since contentRect already carries
        // the scale.
        drawHandles(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (firstMeasure) {
            // firstMeasure is cleared once the sticker is marked not editable.
            if (!editable) firstMeasure = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The View result is the default; the branches below may override it.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        // The body is hit-tested in a rotated copy, so the content box keeps its size.
        RectF rotatedRect = new RectF(contentRect);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateAngle, contentRect.centerX(), contentRect.centerY());
        matrix.mapRect(rotatedRect);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Each delta is taken from the previous event and the start point is then reset,
                // so each step adds only new motion.
                if (touchMode == MODE_MOVE) {
                    touchMode = MODE_MOVE;
                    dragDx = x - touchStartX;
                    dragDy = y - touchStartY;
                    // The compound assignment truncates the float delta, so a move of 2.7 adds 2.
                    layoutX += dragDx;
                    layoutY += dragDy;
                    invalidate();
                    touchStartX = x;
                    touchStartY = y;
                } else if (touchMode == MODE_ROTATE) {
                    touchMode = MODE_ROTATE;
                    dragDx = x - touchStartX;
                    dragDy = y - touchStartY;
                    // For rotate and resize the start point is the handle center, so transform
                    // sees the finger offset from that center.
                    transform(dragDx, dragDy, false);
                    invalidate();
                    touchStartX = x;
                    touchStartY = y;
                } else if (touchMode == MODE_RESIZE) {
                    touchMode = MODE_RESIZE;
                    dragDx = x - touchStartX;
                    dragDy = y - touchStartY;
                    transform(dragDx, dragDy, true);
                    invalidate();
                    touchStartX = x;
                    touchStartY = y;
                }
                // A move reports handled in every mode, so onChanged fires even with no mode set.
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release within 10 ms of the last body press, with either stored delta at most
                // 20, hides the box and returns early, without clearing the mode or calling
                // onChanged.
                if (System.currentTimeMillis() - touchDownTime <= 10
                        && (dragDx <= 20 || dragDy <= 20)) {
                    showHelpBox = false;
                    invalidate();
                    return true;
                }
                // Otherwise the mode resets and handled is false, so onChanged is not called for
                // the release.
                touchMode = MODE_NONE;
                Log.d("tv", "x = " + layoutX + " y = " + layoutY + " scale = " + scale + " rotation = " + rotateAngle);
                handled = false;
                break;
            case MotionEvent.ACTION_DOWN:

                // Handles are tested before the body, so a handle overlapping the box takes the
                // press.
                if (deleteHandle.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = MODE_DELETE;
                    if (operationListener != null) {
                        // Only notifies; the view does not remove itself.
                        operationListener.onDelete(this);
                    }
                } else if (editHandle.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = MODE_EDIT;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    invalidate();
                } else if (rotateHandle.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = MODE_ROTATE;
                    touchStartX = rotateHandle.centerX();
                    touchStartY = rotateHandle.centerY();
                    handled = true;
                } else if (resizeHandle.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = MODE_RESIZE;
                    touchStartX = resizeHandle.centerX();
                    touchStartY = resizeHandle.centerY();
                    handled = true;
                } else if (rotatedRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = MODE_MOVE;
                    touchStartX = x;
                    touchStartY = y;
                    touchDownTime = System.currentTimeMillis();
                    handled = true;
                }

                break;
        }
        // Fires after each event this method reports as handled.
        if (handled && operationListener != null) {
            operationListener.onChanged(this);
        }
        return handled;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
        invalidate();
    }

    /**
     * editable is read only by onMeasure.
     */
    public void setEditText(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /**
     * Does not invalidate, so a new font shows only on the next draw.
     */
    public void setFont(ShaderSettings font) {
        this.font = font;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setLayoutX(int x) {
        this.layoutX = x;
        invalidate();
    }

    public void setLayoutY(int y) {
        this.layoutY = y;
        invalidate();
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        invalidate();
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        invalidate();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /**
     * This factor multiplies both contentRect and the canvas in onDraw.
     */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setShowHelpBox(boolean showHelpBox) {
        this.showHelpBox = showHelpBox;
        invalidate();
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
        invalidate();
    }

    /**
     * Null or empty text is not drawn; any other text must come with font settings.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setUnderLine(boolean underline) {
        this.underlined = underline;
        invalidate();
    }
}
