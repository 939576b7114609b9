/*
 * Fills a RecyclerView with background thumbnails loaded through the API's resize endpoint and
 * sends taps to the hosting EditorActivity. onBindViewHolder builds a small thumbnail URL for each
 * row. While the lock read from the "prefs" SharedPreferences is active, it shows a lock icon on
 * items of type "Ads". It also attaches a click handler that picks a full-size URL by network
 * quality and passes it to EditorActivity.downloadFile. The context must be an EditorActivity,
 * because both the lock icon and item clicks cast it. refreshAdsFlag re-reads the lock and rebinds
 * every row.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.Background;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.ImageLoader;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.ThumbViewHolder> {

    private Context context;
    private ArrayList<Background> backgrounds;
    private int thumbSize;
    private SharedPreferences prefs;
    /**
     * Cached result of AppUtil.isLocked for the "backgroundsAddTime" key. It is set only in the
     * constructor and in refreshAdsFlag, so each binding reflects the value from the last of those
     * calls.
     */
    private boolean adsEnabled;

    public BackgroundsAdapter(Context context, ArrayList<Background> backgrounds, int thumbSize) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.thumbSize = thumbSize;
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The lock state is read once here, and rows bound later keep using this cached value
        // until refreshAdsFlag runs.
        adsEnabled = AppUtil.isLocked(prefs, "backgroundsAddTime");
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb_rect, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        // Placeholder fill that stays behind the thumbnail while the image loader fetches it.
        holder.thumb.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // Dots in the path become slashes, and the requested size is a sixth of thumbSize. For
        // example, path "uploads/resources/backgrounds/x.jpg" with thumbSize 600 gives ApiUrl +
        // "resize/uploads/resources/backgrounds/x/jpg/100". The division is integer, so a
        // thumbSize below 6 requests size 0.
        String thumbUri = ApiController.getApiUrl() + "resize/" + backgrounds.get(position).path.replace(".", "/") + "/" + thumbSize/6;
        new ImageLoader(holder.thumb, holder.progress).load(thumbUri, new RequestOptions().priority(Priority.HIGH));

        // The lock icon shows only when gating is on and the item's type is "Ads". Every other
        // case sets it to GONE, which also resets rows that were recycled from a locked item.
        if (adsEnabled) {
            if (backgrounds.get(position).type.equals("Ads")) {
                holder.lockedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockedIcon.setVisibility(View.GONE);
            }
        } else {
            holder.lockedIcon.setVisibility(View.GONE);
        }

        // Tapping the lock icon asks the EditorActivity for its reward screen, with the
        // locked-backgrounds title and message.
        holder.lockedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditorActivity) context).openRewardScreen(context.getString(R.string.TITLE_BACKGROUNDS_LOCKED), context.getString(R.string.MSG_UNLOCK_BACKGROUNDS));
            }
        });

        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int clickedPosition, boolean isLongClick) {
                // The local filename is the server path with its backgrounds folder prefix
                // removed. replaceAll reads the prefix as a regex, but the prefix contains no
                // special characters.
                String filename = backgrounds.get(clickedPosition).path.replaceAll("uploads/resources/backgrounds/", "");
                String networkQuality = ApiController.getNetworkQuality(context);
                String path;
                // Better networks request wider images: POOR asks for 800, MODERATE 1000, UNKNOWN
                // 1100 and GOOD 1200. Any other quality string fetches the original file path with
                // no resizing.
                switch (networkQuality){
                    case "POOR":
                        path = ApiController.getApiUrl() + "resize/" + backgrounds.get(position).path.replace(".", "/") + "/800";
                        break;
                    case "MODERATE":
                        path = ApiController.getApiUrl() + "resize/" + backgrounds.get(position).path.replace(".", "/") + "/1000";
                        break;
                    case "GOOD":
                        path = ApiController.getApiUrl() + "resize/" + backgrounds.get(position).path.replace(".", "/") + "/1200";
                        break;
                    case "UNKNOWN":
                        path = ApiController.getApiUrl() + "resize/" + backgrounds.get(position).path.replace(".", "/") + "/1100";
                        break;
                    default:
                        path = ApiController.getApiUrl() + backgrounds.get(position).path;
                        break;
                }

                ((EditorActivity) context).downloadFile("Backgrounds", filename, path, backgrounds.get(clickedPosition).id);
            }
        });
    }

    /**
     * Re-reads the lock state and rebinds all rows, so lock icons appear or disappear to match it.
     */
    public void refreshAdsFlag() {
        adsEnabled = AppUtil.isLocked(prefs, "backgroundsAddTime");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter rather than an exception.
        return (backgrounds != null ? backgrounds.size() : 0);
    }

    /**
     * Holds one thumbnail row. The whole item view forwards taps to the listener that
     * onBindViewHolder sets.
     */
    static class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumb, lockedIcon;
        public ProgressBar progress;
        ItemClickListener listener;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            progress = itemView.findViewById(R.id.pb_sticker);
            lockedIcon = itemView.findViewById(R.id.iv_locked);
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
