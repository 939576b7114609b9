/*
 * Shows background category names in a RecyclerView, localised to the device language, and marks
 * one row as selected. Tapping a row tells the hosting EditorActivity to show its backgrounds
 * loader and asks ApiController.fetchBackgrounds to load that category with the "Data Holder"
 * SharedPreferences. The tap then moves the selection mark to that row. selectedPosition is the
 * only state shared between bindings and clicks. It starts at 0, so the first category is marked
 * before any tap. The context must be an EditorActivity, because the click handler casts it.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.BackgroundCategory;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    /**
     * Index of the marked row. It starts at 0 and is set on each tap, after which every row
     * rebinds so that only one mark shows.
     */
    private int selectedPosition = 0;
    private Context context;
    private ArrayList<BackgroundCategory> categories;
    private int thumbSize;
    private SharedPreferences prefs;

    public CategoriesAdapter(Context context, ArrayList<BackgroundCategory> categories, int thumbSize) {
        this.context = context;
        this.categories = categories;
        this.thumbSize = thumbSize;
        // Handed to fetchBackgrounds on each tap; this adapter never reads from it itself.
        prefs = context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_categories, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Each item's width comes from thumbSize, for example 480 / 4.8 = 100 px. The int cast
        // drops any fraction.
        holder.root.getLayoutParams().width = (int) (thumbSize / 4.8);

       // The language code is lowercased so it matches the lowercase case labels below.
       String language = Locale.getDefault().getLanguage();
       language = language.toLowerCase();
        // The default name comes first; each listed language replaces it with its translated field
        // only when that field is non-null.
        holder.nameView.setText(categories.get(position).name);
        // Example: on a French device with nameFr set, the row shows nameFr. If nameFr is null,
        // the row keeps name. A language not listed here, such as "en", falls to default and shows
        // name again.
        switch (language){
            case "ar":
                if(categories.get(position).nameAr != null){
                    holder.nameView.setText(categories.get(position).nameAr);
                }
                break;
            case "fr":
                if(categories.get(position).nameFr != null){
                    holder.nameView.setText(categories.get(position).nameFr);
                }
                break;
            case "es":
                if(categories.get(position).nameEs != null){
                    holder.nameView.setText(categories.get(position).nameEs);
                }
                break;
            case "fa":
                if(categories.get(position).nameFa != null){
                    holder.nameView.setText(categories.get(position).nameFa);
                }
                break;
            case "ru":
                if(categories.get(position).nameRu != null){
                    holder.nameView.setText(categories.get(position).nameRu);
                }
                break;
            case "ko":
                if(categories.get(position).nameKo != null){
                    holder.nameView.setText(categories.get(position).nameKo);
                }
                break;
            // Indonesian is keyed on "in", the legacy code that Java's Locale has long reported
            // for that language.
            case "in":
                if(categories.get(position).nameId != null){
                    holder.nameView.setText(categories.get(position).nameId);
                }
                break;
            case "zh":
                if(categories.get(position).nameZh != null){
                    holder.nameView.setText(categories.get(position).nameZh);
                }
                break;
            case "ja":
                if(categories.get(position).nameJa != null){
                    holder.nameView.setText(categories.get(position).nameJa);
                }
                break;
            case "de":
                if(categories.get(position).nameDe != null){
                    holder.nameView.setText(categories.get(position).nameDe);
                }
                break;
            case "tr":
                if(categories.get(position).nameTr != null){
                    holder.nameView.setText(categories.get(position).nameTr);
                }
                break;
            case "it":
                if(categories.get(position).nameIt != null){
                    holder.nameView.setText(categories.get(position).nameIt);
                }
                break;
            case "hi":
                if(categories.get(position).nameHi != null){
                    holder.nameView.setText(categories.get(position).nameHi);
                }
                break;
            case "th":
                if(categories.get(position).nameTh != null){
                    holder.nameView.setText(categories.get(position).nameTh);
                }
                break;
            case "pt":
                if(categories.get(position).namePt != null){
                    holder.nameView.setText(categories.get(position).namePt);
                }
                break;
            case "ms":
                if(categories.get(position).nameMs != null){
                    holder.nameView.setText(categories.get(position).nameMs);
                }
                break;
            case "pl":
                if(categories.get(position).namePl != null){
                    holder.nameView.setText(categories.get(position).namePl);
                }
                break;
            // Repeats the default text set above, for languages with no case of their own.
            default:
                holder.nameView.setText(categories.get(position).name);
                break;
        }

        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                ((EditorActivity) context).showBackgroundsLoading();
                ApiController.fetchBackgrounds(context, prefs, categories.get(position).id);
                selectedPosition = position;
                // Rebinding every row is what clears the old mark and draws the new one.
                notifyDataSetChanged();
            }
        });

        // Both branches set the visibility, so a recycled row never keeps a stale mark.
        if (selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (categories != null ? categories.size() : 0);
    }

    /**
     * One category row. The root view is resized during binding, and the whole item view forwards
     * taps to the listener.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout root;
        public TextView nameView;
        public View selectedMark;
        ItemClickListener listener;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nameView = itemView.findViewById(R.id.tv_name);
            selectedMark = itemView.findViewById(R.id.v_selected);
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
