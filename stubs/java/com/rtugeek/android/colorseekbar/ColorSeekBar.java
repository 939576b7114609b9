// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar, which no registry here serves: a
// colour bar blending its seed colours over positions 0-100, above an alpha bar over positions
// 0-255 (0 is opaque). Dragging either bar, or setting a position or the seeds, calls the
// listener with both positions and the colour, as does the bar's first draw. Only the members
// this app calls.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int MAX_POSITION = 100, MAX_ALPHA_POSITION = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Position 0 is white, as the editor's default overlap colour (white at hue 0) expects.
    private int[] colorSeeds = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};
    private int colorBarPosition, alphaBarPosition;
    private boolean isMovingAlpha, drawn;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        changed();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(MAX_ALPHA_POSITION, position));
        changed();
    }

    public void setColorSeeds(int[] colorSeeds) {
        this.colorSeeds = colorSeeds;
        changed();
    }

    /**
     * The seed colours blended at the bar position, with the alpha bar's alpha.
     */
    public int getColor() {
        int color = colorSeeds[0];
        if (colorSeeds.length > 1) {
            float at = colorBarPosition * (colorSeeds.length - 1f) / MAX_POSITION;
            int i = Math.min((int) at, colorSeeds.length - 2);
            float f = at - i;
            int from = colorSeeds[i], to = colorSeeds[i + 1];
            // Channel by channel, as the gradient drawn below blends them.
            color = Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                    Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                    Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
        }
        return (color & 0xFFFFFF) | ((MAX_ALPHA_POSITION - alphaBarPosition) << 24);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 8f, left = radius, right = getWidth() - radius;
        float colorY = getHeight() / 4f, alphaY = getHeight() * 3 / 4f;
        int color = getColor() | 0xFF000000;

        paint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, colorY - radius / 2, right, colorY + radius / 2, paint);
        paint.setShader(new LinearGradient(left, 0, right, 0, color, color & 0xFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(left, alphaY - radius / 2, right, alphaY + radius / 2, paint);

        paint.setShader(null);
        paint.setColor(Color.WHITE);
        float colorX = left + (right - left) * colorBarPosition / MAX_POSITION;
        float alphaX = left + (right - left) * alphaBarPosition / MAX_ALPHA_POSITION;
        canvas.drawCircle(colorX, colorY, radius, paint);
        canvas.drawCircle(alphaX, alphaY, radius, paint);
        paint.setColor(color);
        canvas.drawCircle(colorX, colorY, radius * 0.7f, paint);
        canvas.drawCircle(alphaX, alphaY, radius * 0.7f, paint);
        if (!drawn) {
            drawn = true;
            changed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The half that was touched first is the bar that moves until the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMovingAlpha = event.getY() > getHeight() / 2f;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float radius = getHeight() / 8f;
        float fraction = Math.max(0, Math.min(1, (event.getX() - radius) / (getWidth() - 2 * radius)));
        if (isMovingAlpha) setAlphaBarPosition(Math.round(fraction * MAX_ALPHA_POSITION));
        else setColorBarPosition(Math.round(fraction * MAX_POSITION));
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
