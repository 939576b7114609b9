/*
 * Shows saved post files as square tiles, two per row, and keeps a selection of paths shared with
 * MyPostsFrag. A long press on an empty selection selects that post and switches the fragment into
 * selecting. After that, taps toggle paths while the fragment's selection state is VISIBLE.
 * Otherwise a tap opens PreviewActivity with the file and its pixel size, read from the bitmap or
 * the video metadata. Every accepted tap rebinds all tiles, so the check overlays follow the
 * selection.
 */
package com.gardera.postylish.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardera.postylish.R;
import com.gardera.postylish.activities.PreviewActivity;
import com.gardera.postylish.fragments.MyPostsFrag;
import com.gardera.postylish.utils.DensityUtil;

import common.ui.recycler.listener.ItemClickListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved posts: a long press starts selecting, a tap toggles the selection or opens the
 * preview.
 */
public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> {
	/**
	 * Held as given, not copied, so the caller's later changes show after a rebind.
	 */
	private ArrayList<String> postPaths;
	private Activity activity;
	/**
	 * Screen width in pixels, which sizes each tile.
	 */
	private int screenWidth;
	/**
	 * Consulted on every tap for its selection state and its checked-list view, and told when
	 * selecting starts.
	 */
	private MyPostsFrag fragment;
	private ArrayList<String> selectedPosts;
	public PostsAdapter(Activity activity, ArrayList<String> postPaths, int screenWidth, MyPostsFrag fragment) {
		this.activity = activity;
		this.postPaths = postPaths;
		this.screenWidth = screenWidth;
		this.fragment = fragment;
		
		// Starts empty; setSelectedPosts may later swap in the caller's own list.
		selectedPosts = new ArrayList<>();
		// lastClickTime starts at construction, so without this flag a first tap within 3 seconds
		// of creating the adapter would be dropped.
		pendingClick = true;
	}
	
	@Override
	public int getItemCount() {
		return postPaths != null ? postPaths.size() : 0;
	}
	
	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drafts, parent, false);
		return new PostViewHolder(itemView);
	}
	
	/**
	 * Set when the field initializers run at construction and again on every accepted tap.
	 * Together with pendingClick it gates taps by time.
	 */
	private long lastClickTime = System.currentTimeMillis();
	private boolean pendingClick;
	
	@Override
	public void onBindViewHolder(PostViewHolder holder, final int position) {
		// Two square tiles per row; e.g. screenWidth 1080 with 12 dp = 36 px gives 540 - 36 = 504
		// px per side.
		int itemWidth = screenWidth / 2 - DensityUtil.dpToPx(activity, 12);
		int itemHeight = (int) (itemWidth * 1f);
		
		holder.thumb.getLayoutParams().width = itemWidth;
		holder.thumb.getLayoutParams().height = itemHeight;
		holder.checkedOverlay.getLayoutParams().width = itemWidth;
		holder.checkedOverlay.getLayoutParams().height = itemHeight;
		// The item layout's divider is hidden in this grid.
		holder.line.setVisibility(View.GONE);
		
		Glide.with(activity).load(postPaths.get(position)).into(holder.thumb);
		
		// Selection is keyed by path, so duplicate paths are checked together.
		if (selectedPosts.contains(postPaths.get(position)))
			holder.checkedOverlay.setVisibility(View.VISIBLE);
		else
			holder.checkedOverlay.setVisibility(View.GONE);
		
		holder.setListener(new ItemClickListener() {
			// The position passed in is the holder's layout position at tap time. It shadows the
			// position this tile was bound with.
			@Override
			public void onItemClick(View v, int position, boolean isLongClick) {
				// A long press starts selection only when nothing is selected; later long presses
				// do nothing.
				if (isLongClick) {
					if (selectedPosts.size() == 0) {
						selectedPosts.add(postPaths.get(position));
						fragment.setSelecting(true);
						// Rebinding shows the first check overlay at once.
						notifyDataSetChanged();
					}
				} else {
					long now = System.currentTimeMillis();
					// Outside selection, repeated clicks within 3 seconds are ignored
					if (fragment.wgCheckedList.isShown() || pendingClick || (now - lastClickTime >= 3000)) {
						// Time and flag reset only when a tap gets through. E.g. after a tap
						// accepted at t, a tap at t+2000 ms is dropped unless the checked list is
						// shown, and one at t+3000 ms passes.
						lastClickTime = now;
						pendingClick = false;
						// Selection state VISIBLE toggles this post in the selection; any other state
						// opens it in the preview.
						if (fragment.getSelectionState() == View.VISIBLE) {
							// Toggles by path: an absent path is added, and a present one has its
							// first equal entry removed.
							if (!selectedPosts.contains(postPaths.get(position)))
								selectedPosts.add(postPaths.get(position));
							else
								selectedPosts.remove(postPaths.get(position));
						} else {
							File imageFile = new File(postPaths.get(position));
							// Sizes stay 0 unless one of the branches below reads them.
							int width = 0, height = 0;
							// Any path containing "png" is decoded as a bitmap; a failed decode
							// leaves width and height 0.
							if (imageFile.getAbsolutePath().contains("png")) {
								// Default options decode the whole image just to read its size.
								BitmapFactory.Options options = new BitmapFactory.Options();
								Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
								if (bitmap != null) {
									width = bitmap.getWidth();
									height = bitmap.getHeight();
								}
							} else {
								// Other files are read as video; a missing or non-numeric metadata
								// value throws, a toast is shown, and the preview still opens with
								// the sizes found so far (0 if none).
								MediaMetadataRetriever retriever = new MediaMetadataRetriever();
								try {
									retriever.setDataSource(imageFile.getAbsolutePath());
									width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
									height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
								} catch (Exception e) {
									Toasty.error(activity, activity.getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
								} finally {
									// Released whether or not the metadata could be read.
									try {
										retriever.release();
									} catch (Exception ignored) {
									}
								}
							}
							// The preview gets the File itself as a Serializable extra, with
							// FromCreation true so its home button is hidden.
							Intent intent = new Intent(activity, PreviewActivity.class);
							intent.putExtra("savedWidth", width);
							intent.putExtra("savedHeight", height);
							intent.putExtra("savedImageFile", imageFile);
							intent.putExtra("FromCreation", true);
							activity.startActivity(intent);
							// Called right after startActivity, so the slide animations apply to
							// this transition.
							activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
						}
						// Runs after both branches, so toggled overlays refresh; it also follows
						// opening a preview.
						notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * Returns the adapter's own list, so changes by the caller show on the next rebind.
	 */
	public ArrayList<String> getSelectedPosts() {
		return selectedPosts;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, then rebinds every tile.
	 */
	public void setSelectedPosts(ArrayList<String> selectedPosts) {
		this.selectedPosts = selectedPosts;
		notifyDataSetChanged();
	}
	
	/**
	 * A plain tap reports false and a long press reports true; returning true from onLongClick
	 * stops a tap from also firing.
	 */
	static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		ItemClickListener listener;
		ImageView thumb;
		View line;
		/**
		 * Overlay shown over a selected tile, sized together with the thumbnail.
		 */
		RelativeLayout checkedOverlay;
		
		public PostViewHolder(View itemView) {
			super(itemView);
			
			thumb = itemView.findViewById(R.id.iv_thumb);
			
			line = itemView.findViewById(R.id.v_line);
			
			checkedOverlay = itemView.findViewById(R.id.rl_checked);
			
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}
		
		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(View v) {
			// getLayoutPosition reflects where the tile is now, not where it was bound.
			listener.onItemClick(v, getLayoutPosition(), false);
		}
		
		@Override
		public boolean onLongClick(View view) {
			listener.onItemClick(view, getLayoutPosition(), true);
			return true;
		}
	}
}
