/*
 * Shows a progress bar over an ImageView while Glide fetches a URL into it. load makes the bar
 * visible, registers this object with ProgressAppGlideModule under the URL and then starts the
 * request. Both Glide callbacks undo that registration and hide the bar, so the bar ends on
 * failure as well as on success. One loader serves one view and one bar, and the URL is the key
 * that ties the registration to its removal.
 */
package com.gardera.postylish.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gardera.postylish.models.ProgressAppGlideModule;

/**
 * Loads one URL into an ImageView with Glide, showing the progress bar until the load ends. The
 * loader stays registered for its URL in ProgressAppGlideModule while the load runs.
 */
public class ImageLoader implements ProgressAppGlideModule.ProgressListener {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public void load(final String url, RequestOptions options) {
        progressBar.setVisibility(View.VISIBLE);
        // Registered before Glide starts the request, so the listener is in place by the time the
        // load runs.
        ProgressAppGlideModule.addListener(url, this);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ProgressAppGlideModule.removeListener(url);
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its own handling, so the error
                        // drawable from options, or the loaded image, still reaches the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ProgressAppGlideModule.removeListener(url);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }
}
