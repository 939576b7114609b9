/*
 * Fills the size, dimension and path text fields of WgFileInfo from its inflated layout; each
 * lookup fails with its description if the id is missing or not a TextView, and unbind has nothing
 * to undo.
 */
package com.gardera.postylish.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class WgFileInfo_ViewBinding implements Unbinder {
    public WgFileInfo_ViewBinding(WgFileInfo target, View view) {
        target.tvSize = Utils.findRequiredViewAsType(view, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.tvDimension = Utils.findRequiredViewAsType(view, R.id.tv_dimension, "field 'tvDimension'", TextView.class);
        target.tvPath = Utils.findRequiredViewAsType(view, R.id.tv_path, "field 'tvPath'", TextView.class);
    }

    @Override
    public void unbind() {
        // No listeners were attached, so there is nothing to clear
    }
}
