/*
 * Shows color palettes as three swatches per row. When editable is true, a tap asks the hosting
 * EditorActivity to load the tapped palette by its position; when it is false, taps do nothing.
 * Each palette array is read at indexes 0 to 2.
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

import java.util.ArrayList;

public class PalettesAdapter extends RecyclerView.Adapter<PalettesAdapter.PaletteViewHolder> {

    private Context context;
    private ArrayList<String[]> palettes;
    /**
     * When false, taps are ignored and the rows are display only.
     */
    private boolean editable;
    public PalettesAdapter(Context context, ArrayList<String[]> palettes, boolean editable, int itemWidth) {
        this.context = context;
        this.palettes = palettes;
        this.editable = editable;
    }

    @Override
    public PaletteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_rect_menu, parent, false);
        return new PaletteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {

        // Only the first three entries are drawn. Extra entries are ignored, and a palette with
        // fewer than three throws ArrayIndexOutOfBoundsException.
        final String[] palette = palettes.get(position);

        // Each entry must be a string that Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        holder.color3.setBackgroundColor(Color.parseColor(palette[2]));
        holder.color2.setBackgroundColor(Color.parseColor(palette[1]));
        holder.color1.setBackgroundColor(Color.parseColor(palette[0]));

        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                // The activity receives only the index into palettes, not the colors themselves.
                if (editable) {
                    ((EditorActivity) context).loadColorPalette(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return (palettes != null ? palettes.size() : 0);
    }

    /**
     * Holds the three swatch views of one row. The whole item view forwards taps to the listener.
     */
    static class PaletteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View color1, color2, color3;
        ItemClickListener listener;

        public PaletteViewHolder(View itemView) {
            super(itemView);
            color1 = itemView.findViewById(R.id.v_color1);
            color2 = itemView.findViewById(R.id.v_color2);
            color3 = itemView.findViewById(R.id.v_color3);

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
