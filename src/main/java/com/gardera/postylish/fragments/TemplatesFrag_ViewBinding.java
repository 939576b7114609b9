/*
 * Binds TemplatesFrag's list view by id, throwing if the layout lacks it or it is not a
 * RecyclerView. unbind does nothing, so the field keeps its view.
 */
package com.gardera.postylish.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

  public class TemplatesFrag_ViewBinding implements Unbinder {
    public TemplatesFrag_ViewBinding(TemplatesFrag frag, View source) {
      frag.rvTemplates = Utils.findRequiredViewAsType(source, R.id.rv_templates, "field 'rvTemplates'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
  }
