/*
 * Shows a row of color swatches parsed from color strings. On tap, it sends the chosen string to
 * the hosting EditorActivity: as the canvas background when editable is true, otherwise as the
 * text color. The context must be an EditorActivity, because the click handler casts it.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;

import common.ui.recycler.listener.ItemClickListener;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ColorViewHolder> {

    private Context context;
    private String[] colors;
    /**
     * Decides where a tap goes: to the canvas background when true, to the text color when false.
     */
    private boolean editable;


    public ColorsAdapter(Context context, String[] colors, boolean editable, int itemWidth) {
        this.context = context;
        this.colors = colors;
        this.editable = editable;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_rect, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse, so every entry must be in a
        // parsable form.
        holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));

        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                // The position used here is the tapped row's layout position. setCanvasBackground
                // receives the color string followed by two null arguments.
                if (editable)
                    ((EditorActivity) context).setCanvasBackground(colors[position], null, null);
                else
                    ((EditorActivity) context).setTextColor(colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty adapter.
        return (colors != null ? colors.length : 0);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View colorView;
        ItemClickListener listener;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.v_color);
            itemView.setOnClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Trigger the callback for onClick
            listener.onItemClick(v, getLayoutPosition(), false);
        }
    }
}
