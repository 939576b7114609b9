/*
 * Lists one theme's template names, taken once at construction from the keys of
 * ThemeCatalog.getTemplateLayouts. Each tile is labelled with the theme and a 1-based number. A
 * tap starts EditorActivity from the home screen with the theme and the tapped template's key.
 */
package com.gardera.postylish.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.utils.ThemeCatalog;

import java.util.ArrayList;

/**
 * One theme's templates, one tile each, in ThemeCatalog's order. A tap opens the template in the
 * editor.
 */
public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.TemplateViewHolder> {

    private MainActivity activity;
    private String theme;
    private ArrayList<String> templateNames;

    public TemplatesAdapter(MainActivity activity, String theme) {
        this.activity = activity;
        this.theme = theme;
        // Copied into a list so keys can be fetched by position; the order is the key set's
        // iteration order.
        templateNames = new ArrayList<>(ThemeCatalog.getTemplateLayouts(theme).keySet());
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, int position) {
        // Labels ignore the key; e.g. theme "Food" at position 2 shows "Food 3".
        holder.nameView.setText(theme + " " + (position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras EditorActivity.initTemplate reads.
                Intent intent = new Intent(activity, EditorActivity.class);
                intent.putExtra("category", theme);
                // The position is read at tap time, so the key matches the tile as it now stands
                // rather than as it was bound.
                intent.putExtra("template", templateNames.get(holder.getAdapterPosition()));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templateNames.size();
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        TemplateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
