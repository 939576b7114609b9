/*
 * Lists saved ColorEffect swatches and lets the user apply or delete them. A tap passes the
 * swatch's ColorEffect to the WgColorEditor through applyColor. A long press opens a PopupOptions
 * popup just above the pressed view, and its delete button removes that entry and rebinds the
 * list. PopupOptions is an inner class, so it edits the adapter's own colors list. ButterKnife
 * connects its button through RvSavedColorsAdapter$PopupOptions_ViewBinding.
 */
package com.gardera.postylish.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardera.postylish.R;
import com.gardera.postylish.models.ColorEffect;
import com.gardera.postylish.utils.AnimationUtil;
import com.gardera.postylish.utils.DensityUtil;
import com.gardera.postylish.widgets.WgColorEditor;

import common.ui.recycler.listener.ItemClickListener;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class RvSavedColorsAdapter extends RecyclerView.Adapter<RvSavedColorsAdapter.SavedColorViewHolder> {


    private Context context;
    private WgColorEditor colorEditor;
    private ArrayList<ColorEffect> colors;

    public RvSavedColorsAdapter(Context context, WgColorEditor colorEditor, ArrayList<ColorEffect> colors, int itemWidth) {
        this.context = context;
        this.colorEditor = colorEditor;
        this.colors = colors;
    }

    @Override
    public SavedColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_rect, parent, false);
        return new SavedColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SavedColorViewHolder holder, int position) {

        // Each swatch is forced to 35 dp square, whatever size the layout declares.
        holder.root.getLayoutParams().width = DensityUtil.dpToPx(context, 35);
        holder.root.getLayoutParams().height = DensityUtil.dpToPx(context, 35);

        // setPadding takes raw pixels, so this inset is 3 px on every screen density.
        holder.root.setPadding(3, 3, 3, 3);

        // getColor supplies an int color, so no string parsing happens here, unlike in the other
        // color adapters.
        holder.colorView.setBackgroundColor(colors.get(position).getColor());

        // Set the click listener
        holder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                if (isLongClick) {
                    // The popup keeps the pressed position so that delete removes that entry.
                    PopupOptions popup = new PopupOptions(context, position);
                    popup.setBackground(null);
                    popup.setBlurBackgroundEnable(false);
                    popup.setShowAnimation(AnimationUtil.slideInBottom);
                    popup.setDismissAnimation(AnimationUtil.slideOutBottom);
                    popup.setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Placed at the pressed view's on-screen x, 40 dp above its top edge.
                    popup.showPopupWindow(location[0], location[1] - DensityUtil.dpToPx(context, 40));

                } else {
                    colorEditor.applyColor(colors.get(position));
                }
            }
        });
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setColors(ArrayList<ColorEffect> items) {
        this.colors = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (colors != null ? colors.size() : 0);
    }


    public class PopupOptions extends BasePopupWindow {

        /**
         * Index captured when the popup opens; delete removes whatever sits at this index at the
         * time of the tap.
         */
        private int position;

        public PopupOptions(Context context, int position) {
            super(context);
            this.position = position;
            // BasePopup 3.x has no content-view hook, so the view is inflated and set here.
            setContentView(onCreateContentView());
            // Binding comes after setContentView, because the binder looks up btn_delete inside
            // the content view.
            ButterKnife.bind(this, getContentView());
        }

        public View onCreateContentView() {
            return createPopupById(R.layout.wg_popup_options_v);
        }

        @OnClick(R.id.btn_delete)
        void btnDelete() {
            // Removes the entry by index, then setColors with the same list rebinds all rows
            // before the popup closes.
            RvSavedColorsAdapter.this.colors.remove(position);
            setColors(colors);
            dismiss();
        }
    }


    static class SavedColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View colorView;
        public RelativeLayout root;
        ItemClickListener listener;

        public SavedColorViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            colorView = itemView.findViewById(R.id.v_color);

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
            // Consumed, so lifting the finger does not also click the swatch.
            listener.onItemClick(v, getLayoutPosition(), true);
            return true;
        }
    }
}
