/*
 * Shows saved drafts as square thumbnails and runs a selection mode shared with MyDraftsFrag. A
 * long press while nothing is selected checks that draft and asks the fragment to show its checked
 * list. While that list is visible, taps toggle drafts in selectedDrafts. Otherwise a tap opens
 * the draft through AppUtil.checkPermissionAndOpenDraft with the write-storage permission. The
 * fragment can replace or read the selection through setSelectedDrafts and getSelectedDrafts, and
 * every change rebinds all rows so the check overlay follows the list.
 */
package com.gardera.postylish.adapters;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardera.postylish.R;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.fragments.MyDraftsFrag;
import com.gardera.postylish.models.Draft;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.DensityUtil;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftViewHolder> {

    /**
     * Time of the last accepted tap; together with firstClick it throttles repeated opens.
     */
    private long lastClickTime = System.currentTimeMillis();

    private MainActivity activity;
    private MyDraftsFrag fragment;
    private ArrayList<Draft> drafts;
    /**
     * Drafts that are currently checked. Membership is tested with contains and remove, so it
     * depends on Draft's equals.
     */
    private ArrayList<Draft> selectedDrafts;

    /**
     * Stays true until the first accepted tap, so the very first tap is never throttled even
     * though lastClickTime starts at construction time.
     */
    private boolean firstClick;
    private int itemWidth;

    public DraftsAdapter(MainActivity activity, ArrayList<Draft> drafts, int itemWidth, MyDraftsFrag fragment) {
        this.activity = activity;
        this.drafts = drafts;
        this.itemWidth = itemWidth;
        this.fragment = fragment;
        selectedDrafts = new ArrayList<>();
        firstClick = true;
    }


    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drafts, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {

        // Lays out two columns: each thumb is half of itemWidth minus 12 dp. For example,
        // itemWidth 1080 px with 12 dp converting to 36 px gives 540 - 36 = 504 px.
        int width = (itemWidth / 2) - DensityUtil.dpToPx(activity, 12);
        // Height equals width, so thumbnails are square.
        int height = (int) (width * 1.0);

        holder.thumb.getLayoutParams().width = width;
        holder.thumb.getLayoutParams().height = height;

        // The check overlay gets the thumb's size so it covers the thumbnail exactly.
        holder.checkedLayout.getLayoutParams().width = width;
        holder.checkedLayout.getLayoutParams().height = height;


        // Saved drafts get an accent-colored line; unsaved ones get a grey line.
        if (drafts.get(position).saved) {
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent2));
        } else {
            holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.colorGrey));
        }

        Glide.with(activity).load(drafts.get(position).thumbnail).into(holder.thumb);

        // Both branches set the visibility, so recycled rows show the correct check state.
        if(selectedDrafts.contains(drafts.get(position))){
            holder.checkedLayout.setVisibility(View.VISIBLE);
        }else{
            holder.checkedLayout.setVisibility(View.GONE);
        }
        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                if (isLongClick) {
                    // A long press starts selection only when nothing is selected yet; long
                    // presses after that are ignored.
                    if (selectedDrafts.size() == 0) {
                        selectedDrafts.add(drafts.get(position));
                        fragment.showCheckedList(true);
                        notifyDataSetChanged();
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Outside selection mode, a tap within 3000 ms of the last accepted tap is
                    // dropped. For example, taps at 0 ms and 2500 ms open only once. The very
                    // first tap always passes, and no throttle applies while the checked list is
                    // shown.
                    if(!fragment.wgCheckedList.isShown() && !firstClick && currentTime - lastClickTime < 3000){
                        return;
                    }

                    lastClickTime = currentTime;
                    firstClick = false;
                    // The checked list is shown, so clicks toggle selection
                    if (fragment.getCheckedListVisibility() == View.VISIBLE) {
                        if (!selectedDrafts.contains(drafts.get(position))) {
                            selectedDrafts.add(drafts.get(position));
                        } else {
                            selectedDrafts.remove(drafts.get(position));
                        }
                    } else {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                        // Only the first entry of the permissions array is passed, together with
                        // the draft's template category, template name and save path.
                        AppUtil.checkPermissionAndOpenDraft(activity, permissions[0], drafts.get(position).templateCategory, drafts.get(position).templateName, drafts.get(position).savePath);
                    }
                    // Every accepted tap rebinds all rows so check overlays match selectedDrafts.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Swaps in the caller's list object, so later toggles modify that same list.
     */
    public void setSelectedDrafts(ArrayList<Draft> selectedDrafts){
        this.selectedDrafts = selectedDrafts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (drafts != null ? drafts.size() : 0);
    }

    /**
     * Returns the live list rather than a copy; changes made by the caller appear at the next
     * rebind.
     */
    public ArrayList<Draft> getSelectedDrafts(){
        return selectedDrafts;
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumb;
        public RelativeLayout checkedLayout;
        public View lineView;
        ItemClickListener listener;

        public DraftViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            lineView = itemView.findViewById(R.id.v_line);
            checkedLayout = itemView.findViewById(R.id.rl_checked);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Trigger the callback for onClick
            listener.onItemClick(v, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            // Trigger the callback for onLongClick
            listener.onItemClick(v, getLayoutPosition(), true);
            // Returning true consumes the long press, so the view does not also report a plain
            // click.
            return true;
        }
    }
}
