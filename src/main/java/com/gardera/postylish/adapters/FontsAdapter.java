/*
 * Shows a list of font names, each drawn in its own typeface from the FontProvider, with a mark on
 * the selected font and a locked overlay on some rows. Lock state comes from shared preferences
 * when the adapter is built. Tapping a row, when the context is an EditorActivity, applies the
 * font there, records it as selected and rebinds every row so that only that row keeps the mark.
 * Tapping a visible overlay opens the reward screen instead, and refreshLocks re-reads the lock
 * flag after that screen may have changed it.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.FontProvider;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.FontViewHolder> {
	private Context context;
	private String fontCategory;
	private List<String> fonts;
	private FontProvider typefaceProvider;
	private int containerWidth;
	private String selectedFont;
	
	public FontsAdapter(Context context, String fontCategory, List<String> fonts, FontProvider typefaceProvider, String selectedFont, int containerWidth) {
		this.context = context;
		this.fontCategory = fontCategory;
		this.fonts = fonts;
		this.typefaceProvider = typefaceProvider;
		this.containerWidth = containerWidth;
		this.selectedFont = selectedFont;
		// Mode 0 is MODE_PRIVATE. The stored id list is read only here, so later changes to it
		// show only in a new adapter.
		prefs = context.getSharedPreferences("prefs", 0);
		lockEnabled = AppUtil.isLockActive(prefs, "fontsAddTime");
		unlockedFonts.addAll(AppUtil.getLockIds(prefs));
	}
	
	@Override
	public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fonts, parent, false);
		return new FontViewHolder(itemView);
	}
	
	private SharedPreferences prefs;
	private boolean lockEnabled;
	private ArrayList<String> unlockedFonts = new ArrayList<>();
	
	@Override
	public void onBindViewHolder(FontViewHolder holder, final int position) {
		holder.label.setText(fonts.get(position));
		holder.label.setTypeface(typefaceProvider.getTypeface(fontCategory, fonts.get(position)));
		
		// The label width is a fixed fraction of the container, so about three and a half rows
		// fill it; a container of 700 px gives 200 px, with the cast dropping any fraction.
		holder.label.getLayoutParams().width = (int) (containerWidth / 3.5);
		
		// A fresh listener is set on each bind. The position it receives comes from the holder at
		// click time, so it is not the bind position captured above.
		holder.setListener(new ItemClickListener() {
			@Override
			public void onItemClick(View v, int position, boolean isLongClick) {
				// In any other context the tap is ignored and the selection does not change.
				if (context instanceof EditorActivity) {
					((EditorActivity) context).setTextFont(fontCategory, fonts.get(position));
					selectedFont = fonts.get(position);
					// A full rebind is needed because the previously marked row must hide its mark
					// too.
					notifyDataSetChanged();
				}
			}
		});
		
		// A null selectedFont matches no name, so no row is marked.
		if (fonts.get(position).equals(selectedFont))
			holder.selectedMark.setVisibility(View.VISIBLE);
		else
			holder.selectedMark.setVisibility(View.GONE);
		// While the lock is active, fonts whose 1-based number is stored get the locked overlay
		if (lockEnabled)
			if (unlockedFonts.contains(String.valueOf(position + 1)))
				holder.lockedOverlay.setVisibility(View.VISIBLE);
			else
				holder.lockedOverlay.setVisibility(View.GONE);
		else
			holder.lockedOverlay.setVisibility(View.GONE);
		// A GONE overlay gets no clicks, so this only fires on rows where the overlay is shown.
		holder.lockedOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((EditorActivity) context).openRewardScreen(
						context.getString(R.string.TITLE_FONTS_LOCKED),
						context.getString(R.string.MSG_UNLOCK_FONTS));
			}
		});
	}
	
	public void refreshLocks() {
		// Only the flag is re-read; the stored id list keeps the values loaded in the constructor.
		lockEnabled = AppUtil.isLockActive(prefs, "fontsAddTime");
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// A null list shows as empty.
		return fonts == null ? 0 : fonts.size();
	}
	
	static class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		ItemClickListener listener;
		TextView label;
		View selectedMark;
		RelativeLayout lockedOverlay;
		
		public FontViewHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.tv_font);
			selectedMark = itemView.findViewById(R.id.v_selected);
			
			lockedOverlay = itemView.findViewById(R.id.rl_locked);
			
			itemView.setOnClickListener(this);
		}
		
		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			// The layout position is the row as currently drawn, which is what the bound listener
			// uses to index the font list.
			listener.onItemClick(v, getLayoutPosition(), false);
		}
	}
}
