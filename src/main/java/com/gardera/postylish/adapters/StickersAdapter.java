/*
 * Shows stickers in square tiles, four per row of the given container width. Items come from
 * either a list of Sticker objects, turned into resize URLs on the API, or a list of ready URLs;
 * the Sticker list wins whenever it is not null. Each tile loads its image through ImageLoader
 * with a progress bar, and a tap hands the fragment either the Sticker or the URL, with the other
 * argument null.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.postylish.R;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.Sticker;
import com.gardera.postylish.fragments.StickersFrag;
import com.gardera.postylish.utils.DensityUtil;
import com.gardera.postylish.utils.ImageLoader;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder> {
	private ArrayList<Sticker> stickers;
	private ArrayList<String> stickerUrls;
	private StickersFrag fragment;
	private int itemSize;
	private RequestOptions requestOptions;
	
	public StickersAdapter(Context context, ArrayList<Sticker> stickers, ArrayList<String> stickerUrls, int containerWidth, StickersFrag fragment) {
		this.stickers = stickers;
		this.stickerUrls = stickerUrls;
		
		this.fragment = fragment;
		
		// High priority puts these loads ahead of lower-priority requests, and fitCenter scales
		// each image to fit inside the tile while keeping its aspect ratio.
		requestOptions = new RequestOptions().priority(Priority.HIGH).fitCenter();
		
		// Four columns share the width after 36 dp of spacing is removed; at 1080 px and density 3
		// that is (1080 - 108) / 4 = 243 px per tile.
		itemSize = (containerWidth - DensityUtil.dpToPx(context, 4 * 9)) / 4;
	}
	
	@Override
	public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stickers, parent, false);
		
		return new StickerViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(StickerViewHolder holder, final int position) {
		holder.wrapper.getLayoutParams().width = itemSize;
		holder.wrapper.getLayoutParams().height = itemSize;
		
		// These values are raw pixels, not dp.
		holder.stickerImage.setPadding(10, 10, 10, 10);
		
		String stickerUrl;
		// The dots in the path become slashes and the tile size is added, so path "a.png" at 243
		// px requests "resize/a/png/243" under the API base URL.
		if (stickers != null)
			stickerUrl = ApiController.getApiUrl() + "resize/" + stickers.get(position).path.replace(".", "/") + "/" + itemSize;
		else
			stickerUrl = stickerUrls.get(position);
		new ImageLoader(holder.stickerImage, holder.progressBar).load(stickerUrl, requestOptions);
		
		holder.setListener(new ItemClickListener() {
			@Override
			public void onItemClick(View v, int position, boolean isLongClick) {
				// Whichever list backs the adapter supplies the argument, indexed by the
				// click-time position.
				if (stickers != null) fragment.onStickerSelected(stickers.get(position), null);
				else fragment.onStickerSelected(null, stickerUrls.get(position));
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// Stickers are counted first, then URLs, and an empty count is used when both lists are
		// null.
		return stickers != null ? stickers.size() : stickerUrls == null ? 0 : stickerUrls.size();
	}
	
	static class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ItemClickListener listener;
		RelativeLayout wrapper;
		ImageView stickerImage;
		ProgressBar progressBar;
		
		public StickerViewHolder(View itemView) {
			super(itemView);
			
			wrapper = itemView.findViewById(R.id.rl_wrapper);
			
			stickerImage = itemView.findViewById(R.id.iv_sticker);
			
			progressBar = itemView.findViewById(R.id.pb_sticker);
			RelativeLayout lockedOverlay = itemView.findViewById(R.id.rl_locked);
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
