/*
 * Binds one swatch per gradient entry. Each swatch's drawable is built with AppUtil.createGradient
 * from the entry's colours, the two orientation strings and the swatch's current size. Each bind
 * installs a click listener on the holder that hands the same colours to EditorActivity. They go
 * to the canvas background or the text gradient, depending on layerMode at tap time. The context
 * must be an EditorActivity for taps to work.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.utils.AppUtil;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * Shows gradient swatches; a tap sends the swatch's colours to the editor.
 */
public class GradientsAdapter extends RecyclerView.Adapter<GradientsAdapter.ColorViewHolder> {
	private Context context;
	/**
	 * Space-separated colour lists, one per swatch; the array's length is the item count.
	 */
	private String[] colors;
	private String startOrientation;
	private String endOrientation;
	private boolean layerMode;
	/**
	 * Shared by every bind and every tap. Each overwrites it before use, so it holds only the most
	 * recently used entry.
	 */
	private String[] selectedParts;
	private SharedPreferences prefs;
	private ArrayList<String> unlockedIds;
	
	public GradientsAdapter(Context context, String[] colors, String startOrientation, String endOrientation, boolean layerMode, int itemSize) {
		unlockedIds = new ArrayList<>();
		this.context = context;
		this.colors = colors;
		this.startOrientation = startOrientation;
		this.endOrientation = endOrientation;
		this.layerMode = layerMode;
		// Mode 0 is MODE_PRIVATE.
		prefs = context.getSharedPreferences("prefs", 0);
		AppUtil.isLockActive(prefs, "gradientsAddTime");
		unlockedIds.addAll(AppUtil.getLockIds(prefs));
	}
	
	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_rect, parent, false);
		return new ColorViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(ColorViewHolder holder, final int position) {
		selectedParts = new String[]{};
		// Each entry is a space-separated colour list, e.g. "#FF0000 #0000FF" gives two parts; two
		// spaces in a row yield an empty part.
		selectedParts = colors[position].split(" ");
		// A fresh drawable is built on every bind, so a recycled swatch always matches the entry
		// at its new position.
		holder.swatch.setBackgroundDrawable(
				AppUtil.createGradient(selectedParts, startOrientation, endOrientation,
						holder.swatch.getWidth(), holder.swatch.getHeight()));
		
		holder.setListener(new ItemClickListener() {
			@Override
			public void onItemClick(View v, int clickedPosition, boolean isLongClick) {
				// The gradient is taken from the position this holder was bound with
				selectedParts = new String[]{};
				selectedParts = AppUtil.split(colors[position], " ");
				// layerMode decides the target: true applies the gradient as a background, false
				// applies it to the text.
				if (layerMode) ((EditorActivity) context).setCanvasBackground(null, selectedParts, null);
				else ((EditorActivity) context).setTextGradient(selectedParts);
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// A null array shows zero items.
		return colors == null ? 0 : colors.length;
	}
	
	/**
	 * Switches the tap target for every swatch and rebinds them all.
	 */
	public void setLayerMode(boolean layerMode) {
		this.layerMode = layerMode;
		AppUtil.isLockActive(prefs, "gradientsAddTime");
		// Rebinding rebuilds every swatch drawable as well as its listener.
		notifyDataSetChanged();
	}
	
	static class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ItemClickListener listener;
		View swatch;
		
		public ColorViewHolder(View itemView) {
			super(itemView);
			swatch = itemView.findViewById(R.id.v_color);
			
			// The whole row is the tap target. The holder forwards the tap to whichever listener
			// the latest bind set.
			itemView.setOnClickListener(this);
		}
		
		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			listener.onItemClick(v, getLayoutPosition(), false);
		}
	}
}
