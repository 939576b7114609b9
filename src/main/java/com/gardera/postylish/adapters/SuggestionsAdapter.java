/*
 * Lists search suggestion strings for the stickers fragment. Tapping one passes its text to the
 * fragment's searchStickers with true as the second argument.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.fragments.StickersFrag;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionViewHolder> {
	private ArrayList<String> suggestions;
	private StickersFrag fragment;
	
	public SuggestionsAdapter(Context context, ArrayList<String> suggestions, StickersFrag fragment) {
		this.suggestions = suggestions;
		this.fragment = fragment;
	}
	
	@Override
	public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
		return new SuggestionViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(SuggestionViewHolder holder, int position) {
		// The list is read directly at each position, so it must not be null.
		holder.suggestionText.setText(suggestions.get(position));
		holder.setListener(new ItemClickListener() {
			@Override
			public void onItemClick(View v, int position, boolean isLongClick) {
				// The position comes from the holder at click time, so a changed list is indexed
				// by the row as drawn.
				fragment.searchStickers(suggestions.get(position), true);
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// Unlike the other adapters there is no null check here, so the list must be set when the
		// adapter is built.
		return suggestions.size();
	}
	
	static class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ItemClickListener listener;
		TextView suggestionText;
		
		public SuggestionViewHolder(View itemView) {
			super(itemView);
			
			suggestionText = itemView.findViewById(R.id.tv_suggestion);
			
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
