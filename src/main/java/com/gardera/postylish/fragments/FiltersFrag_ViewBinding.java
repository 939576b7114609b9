/*
 * Butter Knife view binding for FiltersFrag: the constructor finds the photo view, filter list,
 * seek bar container and filter-name label in the inflated layout and stores them in the
 * fragment's fields. It then wires four buttons to tbClose, tbDone, tvCancel and tvDone. unbind
 * may run only once, after the views are no longer needed, and it empties those fields and removes
 * the listeners.
 */
package com.gardera.postylish.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class FiltersFrag_ViewBinding implements Unbinder {
  private FiltersFrag target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View tbCloseView;

  private View tbDoneView;

  private View tvCancelView;

  private View tvDoneView;

  public FiltersFrag_ViewBinding(final FiltersFrag target, View source) {
    this.target = target;
    View view;
    // Each lookup throws if the id is absent from source or the view is not of the requested type,
    // so a layout missing any of these views fails here.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.rvFilters = Utils.findRequiredViewAsType(source, R.id.rv_menu_filters, "field 'rvFilters'", RecyclerView.class);
    target.llSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.seekbar_container, "field 'llSeekBarContainer'", LinearLayout.class);
    target.tbFilterName = Utils.findRequiredViewAsType(source, R.id.tb_filter, "field 'tbFilterName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tb_close, "method 'tbClose'");
    tbCloseView = view;
    // The listener captures the constructor's target parameter, not the field, so nulling the
    // field in unbind does not detach it; DebouncingOnClickListener drops repeat taps that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_done, "method 'tbDone'");
    tbDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tbDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tvCancel'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'tvDone'");
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvDone();
      }
    });
  }

  @Override
  public void unbind() {
    // tbCloseView is nulled below, so a second unbind call throws here.
    if (tbCloseView == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment holds none of these views, and taps on these buttons no longer
    // call into target.
    target.ivPhoto = null;
    target.rvFilters = null;
    target.llSeekBarContainer = null;
    target.tbFilterName = null;
    target = null;
    tbCloseView.setOnClickListener(null);
    tbCloseView = null;
    tbDoneView.setOnClickListener(null);
    tbDoneView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
