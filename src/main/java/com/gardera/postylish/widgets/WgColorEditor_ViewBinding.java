/*
 * Binds WgColorEditor to its inflated layout: fills the list and both seek bar fields, and
 * connects the add, cancel and done buttons to btnAdd, btnCancel and btnDone. The button views are
 * kept so unbind can remove their listeners.
 */
package com.gardera.postylish.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class WgColorEditor_ViewBinding implements Unbinder {
    private View addButtonView;
    private View cancelButtonView;
    private View doneButtonView;

    public WgColorEditor_ViewBinding(final WgColorEditor target, View view) {
        // Each lookup fails with its description string if the id is absent or the view has
        // another type.
        target.rvColors = Utils.findRequiredViewAsType(view, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
        target.csbHue = Utils.findRequiredViewAsType(view, R.id.csb_hue, "field 'csbHue'", ColorSeekBar.class);
        target.csbSaturation = Utils.findRequiredViewAsType(view, R.id.csb_saturation, "field 'csbSaturation'", ColorSeekBar.class);
        addButtonView = Utils.findRequiredView(view, R.id.btn_add, "method 'btnAdd'");
        // Debouncing ignores further debounced clicks until the main thread runs again, so clicks
        // in the same main-thread turn call btnAdd only once.
        addButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btnAdd();
            }
        });
        cancelButtonView = Utils.findRequiredView(view, R.id.btn_cancel, "method 'btnCancel'");
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btnCancel();
            }
        });
        doneButtonView = Utils.findRequiredView(view, R.id.btn_done, "method 'btnDone'");
        doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btnDone();
            }
        });
    }

    /**
     * Only the button listeners are cleared; the popup's list and seek bar fields keep their
     * views.
     */
    @Override
    public void unbind() {
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
    }
}
