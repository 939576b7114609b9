/*
 * Binds a grid of album tiles: position i shows titles[i] and, as its square cover, the image at
 * coverPaths[i]. Both lists are used as given, so they must be the same length; the item count
 * follows titles.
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
import com.bumptech.glide.request.RequestOptions;
import com.gardera.mediapicker.LayoutIds;
import com.gardera.mediapicker.ViewIds;
import com.gardera.mediapicker.listener.ScreenUtils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    private Activity activity;
    private List<String> titles;
    private List<String> coverPaths;

    public FolderAdapter(Activity activity, List<String> titles, List<String> coverPaths) {
        this.titles = titles;
        this.coverPaths=coverPaths;
        this.activity = activity;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.itemFolder, parent, false);
        return new FolderHolder(v);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        // Each tile is a square one third of the screen width, which matches the three-column
        // album grid; a 1080 px wide screen gives 360 x 360.
        holder.coverView.getLayoutParams().width = ScreenUtils.getScreenWidth(activity) / 3;
        holder.coverView.getLayoutParams().height = ScreenUtils.getScreenWidth(activity) / 3;
        holder.titleView.setText(titles.get(position));
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                .load("file://" + coverPaths.get(position))
                .apply(new RequestOptions().override(300, 300).centerCrop());
        requestBuilder.into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Keeps the title and cover views found in the item layout, so binding does not look them up
     * again.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView coverView;

        public FolderHolder(View v) {
            super(v);
            titleView = v.findViewById(ViewIds.txtFolderName);
            TextView countView = v.findViewById(ViewIds.txtCount);
            coverView = v.findViewById(ViewIds.imageView);
        }
    }
}
