package com.gardera.postylish.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

/**
 * Binds the eight share buttons in wg_share_buttons to their handlers; each view is kept in a
 * field so unbind can detach its listener.
 */
public class WgShareButtons_ViewBinding implements Unbinder {
    private View instagramView;
    private View snapchatView;
    private View facebookView;
    private View messengerView;
    private View whatsappView;
    private View pinterestView;
    private View gmailView;
    private View otherView;

    public WgShareButtons_ViewBinding(final WgShareButtons target, View view) {
        // Every id is required; a layout without one throws while the popup is being constructed.
        View view2 = Utils.findRequiredView(view, R.id.fab_instagram, "method 'onInstagramClick'");
        this.instagramView = view2;
        // Debouncing drops rapid repeat taps, so one quick double tap starts only one share.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInstagramClick();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.fab_snapchat, "method 'onSnapchatClick'");
        this.snapchatView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSnapchatClick();
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.fab_facebook, "method 'onFacebookClick'");
        this.facebookView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFacebookClick();
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.fab_messenger, "method 'onMessengerClick'");
        this.messengerView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMessengerClick();
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.fab_whatsapp, "method 'onWhatsappClick'");
        this.whatsappView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWhatsappClick();
            }
        });
        View view7 = Utils.findRequiredView(view, R.id.fab_pinterest, "method 'onPinterestClick'");
        this.pinterestView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPinterestClick();
            }
        });
        View view8 = Utils.findRequiredView(view, R.id.fab_gmail, "method 'onGmailClick'");
        this.gmailView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGmailClick();
            }
        });
        // This button goes to the system chooser rather than to a named app.
        View view9 = Utils.findRequiredView(view, R.id.fab_other, "method 'onOtherClick'");
        this.otherView = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOtherClick();
            }
        });
    }

    /**
     * Detaches all eight listeners and drops the view references so the popup can be collected;
     * fields are nulled, so a second call would throw.
     */
    @Override
    public void unbind() {
        instagramView.setOnClickListener(null);
        instagramView = null;
        snapchatView.setOnClickListener(null);
        snapchatView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        messengerView.setOnClickListener(null);
        messengerView = null;
        whatsappView.setOnClickListener(null);
        whatsappView = null;
        pinterestView.setOnClickListener(null);
        pinterestView = null;
        gmailView.setOnClickListener(null);
        gmailView = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}
