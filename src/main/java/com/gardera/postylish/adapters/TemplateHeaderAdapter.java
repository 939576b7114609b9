/*
 * Shows one row per theme title, each with a coloured heading, a coloured line and a horizontal
 * strip of that theme's templates. Binding looks up the title's colour in ThemeCatalog.themeColors
 * and gives the inner RecyclerView its own TemplatesAdapter built for that title. Tapping a row
 * hands its title back to MainActivity.showTemplatesDetail.
 */
package com.gardera.postylish.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.utils.ThemeCatalog;

import java.util.ArrayList;

public class TemplateHeaderAdapter extends RecyclerView.Adapter<TemplateHeaderAdapter.HeaderViewHolder> {

    /**
     * Row order and count come straight from this list, and each entry is also used as a key into
     * ThemeCatalog.themeColors.
     */
    private ArrayList<String> titles;
    private MainActivity activity;

    public TemplateHeaderAdapter(MainActivity activity, ArrayList<String> titles) {
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(final TemplateHeaderAdapter.HeaderViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));
        // The title's map entry must be a colour string that Color.parseColor accepts, such as
        // #RRGGBB, or the bind throws IllegalArgumentException.
        holder.titleView.setBackgroundColor(Color.parseColor(ThemeCatalog.themeColors.get(titles.get(position))));
        holder.lineView.setBackgroundColor(Color.parseColor(ThemeCatalog.themeColors.get(titles.get(position))));
        // A LayoutManager can belong to only one RecyclerView, so each bind makes a fresh one and
        // a recycled holder gets its old one replaced.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // A new adapter on each bind, so a recycled row never keeps showing the previous title's
        // templates.
        TemplatesAdapter templatesAdapter
                = new TemplatesAdapter(activity, titles.get(position));
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setNestedScrollingEnabled(true);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(templatesAdapter);
    }

    @Override
    public TemplateHeaderAdapter.HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_templates, parent, false);
        return new TemplateHeaderAdapter.HeaderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View lineView;
        private RecyclerView recyclerView;

        public HeaderViewHolder(final View view) {
            super(view);
            LinearLayout rootLayout = view.findViewById(R.id.ll_root);
            titleView = view.findViewById(R.id.tv_title);
            lineView = view.findViewById(R.id.v_line);
            recyclerView = view.findViewById(R.id.item_recycler_view);
            // A tap on the row outside its tiles opens all of the theme's templates.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition maps the tapped holder to its current list index, so the
                    // title passed on matches the row even after the holder has been recycled.
                    activity.showTemplatesDetail(titles.get(getAdapterPosition()));
                }
            });
        }
    }
}
