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
import butterknife.b.b_2;
import butterknife.b.d_2;

import com.gardera.postylish.R;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.warkiz.widget.IndicatorSeekBar;

import devlight.io.library.ntb.NavigationTabBar;

/**
 * Binds views in the editor layout to EditorActivity fields and sends clicks on menu and button
 * views to the activity's methods.
 */
public class EditorActivity_ViewBinding implements Unbinder {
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
   * All binding and every listener is set up here, in one pass over source. Each anonymous
   * listener holds target, so target stays reachable for as long as those views keep their
   * listeners.
   */
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    View view;
    target.rlContainer = d_2.d(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.flWrapper = d_2.d(source, R.id.fl_wrapper, "field 'flWrapper'", FrameLayout.class);
    target.flLayout = d_2.d(source, R.id.fl_layout, "field 'flLayout'", FrameLayout.class);
    target.vBgColor = d_2.c(source, R.id.v_background, "field 'vBgColor'");
    target.ivBackground = d_2.d(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.flTextSticker = d_2.d(source, R.id.fl_text_sticker, "field 'flTextSticker'", FrameLayout.class);
    target.flImageSticker = d_2.d(source, R.id.fl_img_sticker, "field 'flImageSticker'", FrameLayout.class);
    // R.id.wg_text_edit is looked up again for vWidgets below. A change to this binding should be
    // checked against that one.
    target.wgTextEditor = d_2.c(source, R.id.wg_text_edit, "field 'wgTextEditor'");
    target.etTextEditor = d_2.d(source, R.id.et_text_editor, "field 'etTextEditor'", EditText.class);
    target.ntbTextEditor = d_2.d(source, R.id.ntb_text_editor, "field 'ntbTextEditor'", NavigationTabBar.class);
    target.tlFontCategories = d_2.d(source, R.id.tl_font_categories, "field 'tlFontCategories'", TabLayout.class);
    target.rvFontDetail = d_2.d(source, R.id.rv_font_detail, "field 'rvFontDetail'", RecyclerView.class);
    target.rvTvColorsMenu = d_2.d(source, R.id.rv_text_color_menu, "field 'rvTvColorsMenu'", RecyclerView.class);
    target.rvTvColors = d_2.d(source, R.id.rv_text_color, "field 'rvTvColors'", RecyclerView.class);
    target.rvTvGradients = d_2.d(source, R.id.rv_text_gradients, "field 'rvTvGradients'", RecyclerView.class);
    // msgType and msgBgType bind the text and background gradient-type spinners. Their names
    // differ only by "Bg".
    target.msgType = d_2.d(source, R.id.sp_text_gType, "field 'msgType'", MaterialSpinner.class);
    target.rvTvBgCategories = d_2.d(source, R.id.rv_text_bg_categories, "field 'rvTvBgCategories'", RecyclerView.class);
    target.rvTvBackgrounds = d_2.d(source, R.id.rv_text_backgrounds, "field 'rvTvBackgrounds'", RecyclerView.class);
    target.mspTile = d_2.d(source, R.id.sp_text_pTile, "field 'mspTile'", MaterialSpinner.class);
    target.mspRepeat = d_2.d(source, R.id.sp_text_pRepeat, "field 'mspRepeat'", MaterialSpinner.class);
    target.ntbBgEditor = d_2.d(source, R.id.ntb_bg_editor, "field 'ntbBgEditor'", NavigationTabBar.class);
    target.rvBgColorsMenu = d_2.d(source, R.id.rv_bg_color_menu, "field 'rvBgColorsMenu'", RecyclerView.class);
    target.rvBgColors = d_2.d(source, R.id.rv_bg_color, "field 'rvBgColors'", RecyclerView.class);
    target.rvBgGradients = d_2.d(source, R.id.rv_bg_gradients, "field 'rvBgGradients'", RecyclerView.class);
    target.msgBgType = d_2.d(source, R.id.sp_bg_gType, "field 'msgBgType'", MaterialSpinner.class);
    target.rvBgCategories = d_2.d(source, R.id.rv_bg_categories, "field 'rvBgCategories'", RecyclerView.class);
    target.rvBackgrounds = d_2.d(source, R.id.rv_backgrounds, "field 'rvBackgrounds'", RecyclerView.class);
    // These three views belong to the video processing display. Its cancel button is bound further
    // down.
    target.pbProcessing = d_2.d(source, R.id.pb_video_processing, "field 'pbProcessing'", ProgressBar.class);
    target.tvPercent = d_2.d(source, R.id.tv_video_processing_percent, "field 'tvPercent'", TextView.class);
    target.tvTime = d_2.d(source, R.id.tv_video_processing_time, "field 'tvTime'", TextView.class);
    // Each clickable view is kept in its own field, and its listener is set right after.
    view = d_2.c(source, R.id.btn_retry_bg_text, "method 'btnRetryBgT'");
    viewRetryBgText = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.btnRetryBgT();
      }
    });
    view = d_2.c(source, R.id.btn_retry_bg, "method 'btnRetryBg'");
    viewRetryBg = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.btnRetryBg();
      }
    });
    // The close and save menu items call goBack() and save() directly, with no arguments and no
    // check on v.
    view = d_2.c(source, R.id.menu_close, "method 'goBack'");
    viewClose = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.goBack();
      }
    });
    view = d_2.c(source, R.id.menu_save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.save();
      }
    });
    view = d_2.c(source, R.id.menu_text, "method 'addText'");
    viewText = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.addText();
      }
    });
    view = d_2.c(source, R.id.menu_background, "method 'addBackground'");
    viewBackground = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.addBackground();
      }
    });
    // bg_close has its own handler, separate from menu_close above.
    view = d_2.c(source, R.id.bg_close, "method 'bgClose'");
    viewBgClose = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.bgClose();
      }
    });
    view = d_2.c(source, R.id.menu_sticker, "method 'addSticker'");
    viewSticker = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.addSticker();
      }
    });
    view = d_2.c(source, R.id.menu_overlap, "method 'editOverlap'");
    viewOverlap = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.editOverlap();
      }
    });
    view = d_2.c(source, R.id.btn_video_cancel_processing, "method 'cancelProcessing'");
    viewCancelProcessing = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.cancelProcessing();
      }
    });
    // The main menu comes first, then the text editor widget.
    target.vWidgets = d_2.f(new View[]{d_2.c(source, R.id.wg_main_menu, "field 'vWidgets'"), d_2.c(source, R.id.wg_text_edit, "field 'vWidgets'")});
    // Six text seek bars, in this order: font size, opacity, width, height, left padding, right
    // padding. Reordering the entries changes which bar comes at each position.
    target.teSeekBars = d_2.f(new IndicatorSeekBar[]{d_2.d(source, R.id.sb_text_font_size, "field 'teSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_text_opacity, "field 'teSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_text_width_size, "field 'teSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_text_height_size, "field 'teSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_text_padding_left, "field 'teSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_text_padding_right, "field 'teSeekBars'", IndicatorSeekBar.class)});
    // Background seek bars: scale first, then blur.
    target.bgSeekBars = d_2.f(new IndicatorSeekBar[]{d_2.d(source, R.id.sb_bg_scale, "field 'bgSeekBars'", IndicatorSeekBar.class), d_2.d(source, R.id.sb_bg_blur, "field 'bgSeekBars'", IndicatorSeekBar.class)});
  }
}
