/*
 * Butter Knife view binding for MyDraftsFrag: the constructor pulls the drafts list, progress bar,
 * checked-list widget and add-button row out of the inflated layout into the fragment's fields. It
 * then routes taps on the cancel, delete and add buttons to onCancel, onDelete and onAdd. unbind
 * reverses this and may run only once.
 */
package com.gardera.postylish.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class MyDraftsFrag_ViewBinding implements Unbinder {
  private MyDraftsFrag target;

  private View btnCancelView;

  private View btnDeleteView;

  /**
   * Clicked views are kept only so unbind can clear their listeners.
   */
  private View fabAddView;

  public MyDraftsFrag_ViewBinding(final MyDraftsFrag target, View source) {
    this.target = target;
    View view;
    target.rvDrafts = Utils.findRequiredViewAsType(source, R.id.rv_drafts, "field 'rvDrafts'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressBar.class);
    // Found as a plain View with no type check, so any widget under this id is accepted.
    target.wgCheckedList = Utils.findRequiredView(source, R.id.wg_checked_list, "field 'wgCheckedList'");
    target.llAddBtn = Utils.findRequiredViewAsType(source, R.id.ll_add_btn, "field 'llAddBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    btnCancelView = view;
    // Calls go through the captured constructor parameter, so the listener stays live until unbind
    // clears it; quick repeat taps are dropped by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDelete'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onAdd'");
    fabAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
  }

  @Override
  public void unbind() {
    // btnCancelView is nulled further down, so calling unbind again fails here instead of
    // dereferencing cleared fields.
    if (btnCancelView == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's view fields, the click listeners and this binding's own references are
    // released.
    target.rvDrafts = null;
    target.loader = null;
    target.wgCheckedList = null;
    target.llAddBtn = null;
    target = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
