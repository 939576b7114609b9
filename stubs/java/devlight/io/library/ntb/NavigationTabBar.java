// Stand-in for devlight.io.library.ntb.NavigationTabBar, which no registry here serves: a row of
// equal tabs, each drawing its model's icon, the selected one on a light pill of the model's
// colour. A tap selects a tab and calls the listener. Only the members this app calls.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Model> models = new ArrayList<>();
    private int modelIndex = -1;
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        invalidate();
    }

    public void setModelIndex(int index) {
        modelIndex = index;
        invalidate();
        if (listener != null) {
            listener.onStartTabSelected(models.get(index), index);
            listener.onEndTabSelected(models.get(index), index);
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) return;
        float width = (float) getWidth() / models.size();
        int side = (int) Math.min(width, getHeight()) / 2;
        for (int i = 0; i < models.size(); i++) {
            int cx = (int) (width * i + width / 2), cy = getHeight() / 2;
            if (i == modelIndex) {
                paint.setColor(models.get(i).color);
                // Light enough that the icon stays visible on it.
                paint.setAlpha(90);
                rect.set(width * i, 0, width * (i + 1), getHeight());
                canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
            }
            Drawable icon = models.get(i).icon;
            icon.setBounds(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !models.isEmpty()) {
            int index = (int) (event.getX() * models.size() / getWidth());
            setModelIndex(Math.max(0, Math.min(models.size() - 1, index)));
        }
        return true;
    }

    public static class Model {
        final Drawable icon;
        final int color;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }
}
