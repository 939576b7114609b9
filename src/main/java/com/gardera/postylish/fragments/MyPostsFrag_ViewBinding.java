/*
 * Binds the MyPostsFrag fragment's views by resource id and connects three buttons to its
 * onCancel, onDelete and onAdd handlers. The constructor looks up each required view in the source
 * hierarchy. Three views are stored directly on the target, and the three clickable views are kept
 * here so their listeners can be removed later. unbind undoes all of this and can succeed only
 * once per instance.
 */
package com.gardera.postylish.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class MyPostsFrag_ViewBinding implements Unbinder {
  private MyPostsFrag target;

  private View viewBtnCancel;

  private View viewBtnDelete;

  private View viewFabAdd;

  public MyPostsFrag_ViewBinding(final MyPostsFrag target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception if the id is not found in source; the quoted
    // string names the member in that error.
    target.rvStories = Utils.findRequiredViewAsType(source, R.id.rv_stories, "field 'rvStories'", RecyclerView.class);
    target.wgCheckedList = Utils.findRequiredView(source, R.id.wg_checked_list, "field 'wgCheckedList'");
    target.llAddBtn = Utils.findRequiredViewAsType(source, R.id.ll_add_btn, "field 'llAddBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    viewBtnCancel = view;
    // The debouncing listener ignores a repeat click arriving before the previous one is handled,
    // so a fast double tap calls onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDelete'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onAdd'");
    viewFabAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
  }

  @Override
  public void unbind() {
    MyPostsFrag target = this.target;
    // Nulling target right after this check makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStories = null;
    target.wgCheckedList = null;
    target.llAddBtn = null;

    // Clearing listeners drops the anonymous handlers' references to the fragment, so a detached
    // view no longer holds it in memory.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewFabAdd.setOnClickListener(null);
    viewFabAdd = null;
  }
}
