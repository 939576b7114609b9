/*
 * Connects a StickersFrag to its inflated layout. The constructor looks up twelve views by id into
 * the fragment's fields, then attaches listeners that forward clicks on five buttons to fragment
 * methods. unbind reverses this: it nulls the fragment's fields and removes the listeners. It may
 * run once per binding, since a second call finds the target already cleared and throws. The five
 * clickable views are kept in fields only so that unbind can still reach them after the
 * constructor has returned.
 */
package com.gardera.postylish.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SegmentTabLayout;
import com.gardera.postylish.R;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class StickersFrag_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what makes a second unbind fail.
     */
    private StickersFrag target;
    private View tbCloseView;
    private View tbSearchView;
    private View tbBackView;
    private View tbClearView;
    private View btnCancelDownloadView;

    public StickersFrag_ViewBinding(final StickersFrag target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent from source or the view has a different type, and
        // the quoted text names the field in that error. The lookups run in order, so a missing
        // view stops binding partway, with the earlier fields already assigned.
        target.tlStickers = Utils.findRequiredViewAsType(source, R.id.tl_stickers, "field 'tlStickers'", SegmentTabLayout.class);
        target.rvAllStickers = Utils.findRequiredViewAsType(source, R.id.rv_all_stickers, "field 'rvAllStickers'", PullLoadMoreRecyclerView.class);
        target.rvPopularStickers = Utils.findRequiredViewAsType(source, R.id.rv_popular_stickers, "field 'rvPopularStickers'", PullLoadMoreRecyclerView.class);
        target.rvRecentStickers = Utils.findRequiredViewAsType(source, R.id.rv_recently_stickers, "field 'rvRecentStickers'", PullLoadMoreRecyclerView.class);
        target.rvSearchStickers = Utils.findRequiredViewAsType(source, R.id.rv_search_stickers, "field 'rvSearchStickers'", PullLoadMoreRecyclerView.class);
        target.rvUsedStickers = Utils.findRequiredViewAsType(source, R.id.rv_used_stickers, "field 'rvUsedStickers'", RecyclerView.class);
        target.rvSearchSuggestion = Utils.findRequiredViewAsType(source, R.id.search_suggestion, "field 'rvSearchSuggestion'", RecyclerView.class);
        target.mspPopular = Utils.findRequiredViewAsType(source, R.id.sp_popular, "field 'mspPopular'", MaterialSpinner.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.downloadProg = Utils.findRequiredViewAsType(source, R.id.download_progressBar, "field 'downloadProg'", ProgressBar.class);
        target.downloadCounter = Utils.findRequiredViewAsType(source, R.id.tv_download_counter, "field 'downloadCounter'", TextView.class);
        target.downloadPercent = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'downloadPercent'", TextView.class);
        // One local is reused for each button: it is looked up, saved in its field for unbind, and
        // then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tb_close, "method 'tbClose'");
        tbCloseView = view;
        // The debouncing listener ignores further clicks until the main thread has run the
        // re-enable step posted after the first click, so a fast double tap reaches tbClose once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tbClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.tb_search, "method 'tbSearch'");
        tbSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tbSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tb_back, "method 'tbBack'");
        tbBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tbBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tb_clear, "method 'tbClear'");
        tbClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tbClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_download, "method 'btnCancelDownload'");
        btnCancelDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnCancelDownload();
            }
        });
    }

    @Override
    public void unbind() {
        StickersFrag target = this.target;
        // Copying the target into a local lets the method clear this.target before touching the
        // fields; a repeated call finds null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tlStickers = null;
        target.rvAllStickers = null;
        target.rvPopularStickers = null;
        target.rvRecentStickers = null;
        target.rvSearchStickers = null;
        target.rvUsedStickers = null;
        target.rvSearchSuggestion = null;
        target.mspPopular = null;
        target.etSearch = null;
        target.downloadProg = null;
        target.downloadCounter = null;
        target.downloadPercent = null;
        // Removing the listeners drops the anonymous classes, each of which captures the fragment,
        // so the views stop keeping it reachable.
        for (View v : new View[]{tbCloseView, tbSearchView, tbBackView, tbClearView, btnCancelDownloadView}) {
            v.setOnClickListener(null);
        }
        // Clears the stored views so the binding holds no view references once unbind has
        // finished.
        tbCloseView = tbSearchView = tbBackView = tbClearView = btnCancelDownloadView = null;
    }
}
