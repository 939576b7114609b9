/*
 * Binds TemplatesDetailFrag's list, loader and title views, and routes clicks on the back button
 * to goBack. unbind nulls those fields and removes the listener, and it throws if called a second
 * time.
 */
package com.gardera.postylish.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class TemplatesDetailFrag_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; this is how a repeated unbind is detected.
     */
    private TemplatesDetailFrag frag;
    private View tbBackView;

    public TemplatesDetailFrag_ViewBinding(final TemplatesDetailFrag frag, View source) {
        this.frag = frag;
        frag.rvTemplates = Utils.findRequiredViewAsType(source, R.id.rv_templates, "field 'rvTemplates'", RecyclerView.class);
        frag.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressBar.class);
        frag.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
        View view;
        // Throws if the layout has no tb_back view, so a layout without a back button cannot be
        // bound.
        view = Utils.findRequiredView(source, R.id.tb_back, "method 'goBack'");
        tbBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                frag.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        TemplatesDetailFrag frag = this.frag;
        if (frag == null) throw new IllegalStateException("Bindings already cleared.");
        this.frag = null;
        frag.rvTemplates = null;
        frag.loader = null;
        frag.tbTitle = null;
        // Clearing the listener drops the anonymous class that holds the fragment.
        tbBackView.setOnClickListener(null);
        tbBackView = null;
    }
}
