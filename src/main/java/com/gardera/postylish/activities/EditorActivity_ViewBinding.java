/*
 * Wires an EditorActivity to its layout. The constructor looks up each required view under source
 * by id and stores it in the activity's fields. It also attaches debounced click listeners that
 * forward taps on ten buttons to activity methods. Views that carry a listener are kept in private
 * fields so that unbind can later detach those listeners. Seek bars and widget panels are gathered
 * into lists in a fixed order, so their indices mean something. The constructor must run once the
 * layout under source is inflated, and unbind comes after the activity stops using its views.
 */
package com.gardera.postylish.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.warkiz.widget.IndicatorSeekBar;

import devlight.io.library.ntb.NavigationTabBar;

public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * Each of these ten fields holds one button that got a click listener in the constructor; they
   * exist only so unbind can reach the same views and clear those listeners.
   */
  private View viewRetryBgText;

  private View viewRetryBg;

  private View viewClose;

  private View viewSave;

  private View viewText;

  private View viewBackground;

  private View viewBgClose;

  private View viewSticker;

  private View viewOverlap;

  private View viewCancelProcessing;

  /**
   * Every lookup is required: a missing id, or a view of another type than the class asked for,
   * makes the constructor throw instead of leaving a field null, and the quoted string names the
   * field or method in that error. target is final because each anonymous listener below keeps it
   * to call back into the activity.
   */
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    View view;
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.flWrapper = Utils.findRequiredViewAsType(source, R.id.fl_wrapper, "field 'flWrapper'", FrameLayout.class);
    target.flLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'flLayout'", FrameLayout.class);
    // vBgColor and wgTextEditor are bound as plain View, so no type check applies to them.
    target.vBgColor = Utils.findRequiredView(source, R.id.v_background, "field 'vBgColor'");
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.flTextSticker = Utils.findRequiredViewAsType(source, R.id.fl_text_sticker, "field 'flTextSticker'", FrameLayout.class);
    target.flImageSticker = Utils.findRequiredViewAsType(source, R.id.fl_img_sticker, "field 'flImageSticker'", FrameLayout.class);
    // The wg_text_edit view bound here is also the second entry of vWidgets below, so both names
    // point at one view.
    target.wgTextEditor = Utils.findRequiredView(source, R.id.wg_text_edit, "field 'wgTextEditor'");
    target.etTextEditor = Utils.findRequiredViewAsType(source, R.id.et_text_editor, "field 'etTextEditor'", EditText.class);
    target.ntbTextEditor = Utils.findRequiredViewAsType(source, R.id.ntb_text_editor, "field 'ntbTextEditor'", NavigationTabBar.class);
    target.tlFontCategories = Utils.findRequiredViewAsType(source, R.id.tl_font_categories, "field 'tlFontCategories'", TabLayout.class);
    target.rvFontDetail = Utils.findRequiredViewAsType(source, R.id.rv_font_detail, "field 'rvFontDetail'", RecyclerView.class);
    target.rvTvColorsMenu = Utils.findRequiredViewAsType(source, R.id.rv_text_color_menu, "field 'rvTvColorsMenu'", RecyclerView.class);
    target.rvTvColors = Utils.findRequiredViewAsType(source, R.id.rv_text_color, "field 'rvTvColors'", RecyclerView.class);
    target.rvTvGradients = Utils.findRequiredViewAsType(source, R.id.rv_text_gradients, "field 'rvTvGradients'", RecyclerView.class);
    target.msgType = Utils.findRequiredViewAsType(source, R.id.sp_text_gType, "field 'msgType'", MaterialSpinner.class);
    target.rvTvBgCategories = Utils.findRequiredViewAsType(source, R.id.rv_text_bg_categories, "field 'rvTvBgCategories'", RecyclerView.class);
    target.rvTvBackgrounds = Utils.findRequiredViewAsType(source, R.id.rv_text_backgrounds, "field 'rvTvBackgrounds'", RecyclerView.class);
    target.mspTile = Utils.findRequiredViewAsType(source, R.id.sp_text_pTile, "field 'mspTile'", MaterialSpinner.class);
    target.mspRepeat = Utils.findRequiredViewAsType(source, R.id.sp_text_pRepeat, "field 'mspRepeat'", MaterialSpinner.class);
    target.ntbBgEditor = Utils.findRequiredViewAsType(source, R.id.ntb_bg_editor, "field 'ntbBgEditor'", NavigationTabBar.class);
    target.rvBgColorsMenu = Utils.findRequiredViewAsType(source, R.id.rv_bg_color_menu, "field 'rvBgColorsMenu'", RecyclerView.class);
    target.rvBgColors = Utils.findRequiredViewAsType(source, R.id.rv_bg_color, "field 'rvBgColors'", RecyclerView.class);
    target.rvBgGradients = Utils.findRequiredViewAsType(source, R.id.rv_bg_gradients, "field 'rvBgGradients'", RecyclerView.class);
    target.msgBgType = Utils.findRequiredViewAsType(source, R.id.sp_bg_gType, "field 'msgBgType'", MaterialSpinner.class);
    target.rvBgCategories = Utils.findRequiredViewAsType(source, R.id.rv_bg_categories, "field 'rvBgCategories'", RecyclerView.class);
    target.rvBackgrounds = Utils.findRequiredViewAsType(source, R.id.rv_backgrounds, "field 'rvBackgrounds'", RecyclerView.class);
    target.pbProcessing = Utils.findRequiredViewAsType(source, R.id.pb_video_processing, "field 'pbProcessing'", ProgressBar.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_video_processing_percent, "field 'tvPercent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_video_processing_time, "field 'tvTime'", TextView.class);
    // The view local is reused for each button: it is looked up, saved to its own field for
    // unbind, then given a listener that calls one activity method.
    view = Utils.findRequiredView(source, R.id.btn_retry_bg_text, "method 'btnRetryBgT'");
    viewRetryBgText = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls btnRetryBgT once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnRetryBgT();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry_bg, "method 'btnRetryBg'");
    viewRetryBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnRetryBg();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_close, "method 'goBack'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_text, "method 'addText'");
    viewText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addText();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_background, "method 'addBackground'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_close, "method 'bgClose'");
    viewBgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bgClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_sticker, "method 'addSticker'");
    viewSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSticker();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_overlap, "method 'editOverlap'");
    viewOverlap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editOverlap();
      }
    });
    // cancelProcessing is the last listener set; its view goes into viewCancelProcessing, which
    // unbind clears along with the other nine.
    view = Utils.findRequiredView(source, R.id.btn_video_cancel_processing, "method 'cancelProcessing'");
    viewCancelProcessing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelProcessing();
      }
    });
    // listFilteringNull skips null entries, but required lookups throw rather than return null, so
    // vWidgets always has two items: index 0 is wg_main_menu and index 1 is wg_text_edit.
    target.vWidgets = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.wg_main_menu, "field 'vWidgets'"), Utils.findRequiredView(source, R.id.wg_text_edit, "field 'vWidgets'")});
    // Array order fixes list indices: font size 0, opacity 1, width 2, height 3, padding left 4,
    // padding right 5; for example teSeekBars.get(2) is the sb_text_width_size bar, so reordering
    // this array changes what any index read returns.
    target.teSeekBars = Utils.listFilteringNull(new IndicatorSeekBar[]{Utils.findRequiredViewAsType(source, R.id.sb_text_font_size, "field 'teSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_text_opacity, "field 'teSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_text_width_size, "field 'teSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_text_height_size, "field 'teSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_text_padding_left, "field 'teSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_text_padding_right, "field 'teSeekBars'", IndicatorSeekBar.class)});
    // bgSeekBars holds two bars: index 0 is scale, index 1 is blur.
    target.bgSeekBars = Utils.listFilteringNull(new IndicatorSeekBar[]{Utils.findRequiredViewAsType(source, R.id.sb_bg_scale, "field 'bgSeekBars'", IndicatorSeekBar.class), Utils.findRequiredViewAsType(source, R.id.sb_bg_blur, "field 'bgSeekBars'", IndicatorSeekBar.class)});
  }

  /**
   * unbind clears only click listeners; target's view fields and lists keep their views, so
   * nothing on the activity becomes null afterwards.
   */
  @Override
  public void unbind() {
    // Detaches every click listener set above, so the views no longer hold target.
    for (View v : new View[]{viewRetryBgText, viewRetryBg, viewClose, viewSave, viewText,
        viewBackground, viewBgClose, viewSticker, viewOverlap, viewCancelProcessing}) {
      // Each field was set in the constructor, so none is null here; calling unbind a second time
      // just sets null listeners again.
      v.setOnClickListener(null);
    }
  }
}
