/*
 * Binds a grid of square media thumbnails from a list of file paths. When showLabel is set, each
 * tile also shows a text label from MediaUtils.getMediaLabel; MediaGridFragment sets it for its
 * video grid.
 */
package com.gardera.mediapicker.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gardera.mediapicker.LayoutIds;
import com.gardera.mediapicker.ViewIds;
import com.gardera.mediapicker.listener.MediaUtils;
import com.gardera.mediapicker.listener.ScreenUtils;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private Activity activity;
    private List<String> paths;
    private List<Boolean> checkedStates;
    private boolean showLabel;

    public ImageAdapter(Activity activity, List<String> paths, List<Boolean> checkedStates, boolean showLabel) {
        this.paths = paths;
        this.activity = activity;
        this.checkedStates = checkedStates;
        this.showLabel = showLabel;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.itemMedia, parent, false);
        return new ImageHolder(v);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Square tiles one third of the screen width, e.g. 360 x 360 px on a 1080 px wide screen.
        holder.imageView.getLayoutParams().width = ScreenUtils.getScreenWidth(activity) / 3;
        holder.imageView.getLayoutParams().height = ScreenUtils.getScreenWidth(activity) / 3;
        // Decoded at 300 x 300 and center-cropped. skipMemoryCache keeps these thumbnails out of
        // Glide's memory cache, so a rebound tile loads again instead of being taken from memory.
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .load("file://" + paths.get(position))
                .apply(new RequestOptions().override(300, 300).centerCrop().skipMemoryCache(true));
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        requestBuilder.into(holder.imageView);
        // The label is only made visible here and never hidden again, so recycled tiles stay
        // consistent only because showLabel is fixed for the adapter's life.
        if (showLabel) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(MediaUtils.getMediaLabel(activity, "file://" + paths.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Holds the thumbnail and label views of one grid item.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public ImageView imageView;

        public ImageHolder(View v) {
            super(v);
            imageView = v.findViewById(ViewIds.imageView);
            labelView = v.findViewById(ViewIds.txtLabel);
        }
    }
}
