/*
 * Previews colour filters on a photo held in memory. The large image shows the chosen filter
 * through an ImageView colour filter. A horizontal list shows one small thumbnail per filter at
 * full strength. Every preview and the final render share filterMatrix, so what is shown matches
 * the bitmap handed to EditorActivity. The current and previous filter and intensity live in
 * fields that the slider, selection, cancel and done handlers read and write in turn.
 */
package com.gardera.postylish.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.utils.ThemeCatalog;

import java.util.ArrayList;

/**
 * The photo with the filters of ThemeCatalog.filterSpecs. A spec "S x #RRGGBB x C" is the
 * saturation in percent, a colour laid over the photo in screen mode (black changes nothing) and
 * the contrast in percent. Tapping a filter applies it in full and opens the intensity slider;
 * its cancel restores the filter in force before, its done keeps the new one. Done hands the
 * filtered photo to the editor, close drops it.
 */
public class FiltersFrag extends Fragment {
    ImageView ivPhoto;
    RecyclerView rvFilters;
    LinearLayout llSeekBarContainer;
    TextView tbFilterName;

    private Bitmap photo;
    private SeekBar sbIntensity;
    /**
     * Fixed at construction from the spec keys; a row's position maps its thumbnail to its filter.
     */
    private ArrayList<String> filterNames = new ArrayList<>(ThemeCatalog.filterSpecs.keySet());
    private String filterName, previousFilterName;
    /**
     * 100 means the full spec, and a null filterName means no filter. The previous pair is what
     * cancel restores.
     */
    private int intensity = 100, previousIntensity = 100;

    /**
     * The bitmap is kept only in a plain field, not in arguments, where a large photo does not fit.
     */
    public static FiltersFrag newInstance(Bitmap photo) {
        FiltersFrag fragment = new FiltersFrag();
        fragment.photo = photo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filters, container, false);
        ButterKnife.bind(this, rootView);

        ivPhoto.setImageBitmap(photo);
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // photo must have been set through newInstance before the view is created. The thumbnail
        // is 120 px wide, keeps the photo's aspect through integer division and is at least 1 px
        // high; e.g. a 1080x1350 photo gives 120x150.
        rvFilters.setAdapter(new FilterAdapter(Bitmap.createScaledBitmap(photo, 120, Math.max(1, 120 * photo.getHeight() / photo.getWidth()), true)));
        sbIntensity = rootView.findViewById(R.id.sb_intensity);
        sbIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires when selectFilter changes the progress, so the preview follows either
                // way.
                intensity = progress;
                applyFilter();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rootView;
    }

    /**
     * The spec's matrix, blended with the identity by intensity (0 to 100).
     */
    private static ColorMatrix filterMatrix(String name, int intensity) {
        ColorMatrix matrix = new ColorMatrix();
        if (name == null) return matrix;
        // Fields are split on the letter x into saturation, colour and contrast; e.g.
        // "100x#000000x100" yields the identity.
        String[] spec = ThemeCatalog.filterSpecs.get(name).split("x");
        matrix.setSaturation(Integer.parseInt(spec[0]) / 100f);
        // Contrast scales around mid-grey, and offset keeps 128 fixed; e.g. contrast 120 gives 1.2
        // * 128 - 25.6 = 128.
        float contrast = Integer.parseInt(spec[2]) / 100f, offset = 128 * (1 - contrast);
        // postConcat applies each new matrix after the earlier ones, so the order is saturation,
        // then contrast, then the screen colour.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // Screen: 1 - (1 - x)(1 - c) = x (1 - c) + c.
        int color = Color.parseColor(spec[1]);
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        // E.g. a pure red overlay gives r = 1, so red becomes 255 whatever the input, while green
        // and blue pass through.
        matrix.postConcat(new ColorMatrix(new float[]{
                1 - r, 0, 0, 0, r * 255,
                0, 1 - g, 0, 0, g * 255,
                0, 0, 1 - b, 0, b * 255,
                0, 0, 0, 1, 0}));

        float[] identity = new ColorMatrix().getArray(), values = matrix.getArray();
        for (int i = 0; i < values.length; i++) {
            // Linear blend per entry: intensity 0 gives the identity and 50 lands halfway; e.g. a
            // contrast entry of 1.2 becomes 1.1.
            values[i] = identity[i] + (values[i] - identity[i]) * intensity / 100f;
        }
        matrix.set(values);
        return matrix;
    }

    private void applyFilter() {
        ivPhoto.setColorFilter(new ColorMatrixColorFilter(filterMatrix(filterName, intensity)));
        // With a filter chosen the title is the filter's name, a space and the intensity, e.g. the
        // name followed by 60. With none it is the screen title.
        tbFilterName.setText(filterName == null ? getString(R.string.screen_filters) : filterName + " " + intensity);
    }

    private void selectFilter(String name) {
        // Remembers the filter in force so tvCancel can restore it. A second tap before done or
        // cancel makes the first tapped filter the one restored.
        previousFilterName = filterName;
        previousIntensity = intensity;
        filterName = name;
        // When progress was not already 100, the listener applies the change. The lines after
        // cover the case where it was 100 and no callback fires.
        sbIntensity.setProgress(100);
        intensity = 100;
        applyFilter();
        llSeekBarContainer.setVisibility(View.VISIBLE);
    }

    void tbClose() {
        // Leaves through the activity's back handling without touching the editor's photo.
        getActivity().onBackPressed();
    }

    void tbDone() {
        // Renders at full resolution through the same matrix as the preview; the source photo is
        // left unchanged.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix(filterName, intensity)));
        new Canvas(result).drawBitmap(photo, 0, 0, paint);
        ((EditorActivity) getActivity()).onPhotoEdited(result);
    }

    void tvCancel() {
        // Puts back the pair saved by the last selectFilter.
        filterName = previousFilterName;
        intensity = previousIntensity;
        applyFilter();
        llSeekBarContainer.setVisibility(View.GONE);
    }

    void tvDone() {
        // Keeps the current filter and intensity; only the slider is hidden.
        llSeekBarContainer.setVisibility(View.GONE);
    }

    /**
     * One thumbnail of the photo per filter, drawn through that filter.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        /**
         * One scaled bitmap shared by every row; each row's ImageView applies its own colour
         * filter over it.
         */
        private Bitmap thumbnail;

        FilterAdapter(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filters, parent, false));
        }

        @Override
        public void onBindViewHolder(final FilterViewHolder holder, int position) {
            holder.thumb.setImageBitmap(thumbnail);
            holder.thumb.setColorFilter(new ColorMatrixColorFilter(filterMatrix(filterNames.get(position), 100)));
            holder.name.setText(filterNames.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, so the filter matches the row as it now
                    // stands.
                    selectFilter(filterNames.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterNames.size();
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            TextView name;

            FilterViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.iv_thumb);
                name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
