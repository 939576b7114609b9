/*
 * Wires each share button of WgShareButtons to its handler: for each of the eight ids it looks the
 * view up in the inflated root, keeps the reference and sets a click listener that calls the
 * matching method on the popup. No view fields are filled on the popup, since it binds none, and
 * unbind later removes the listeners through the kept references.
 */
package com.gardera.postylish.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class WgShareButtons_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can detach the listeners; the popup itself holds no view references.
     */
    private View instagramView;
    private View snapchatView;
    private View facebookView;
    private View messengerView;
    private View whatsappView;
    private View pinterestView;
    private View gmailView;
    private View otherView;

    /**
     * Each lookup fails with its description string if the id is missing from the layout, so the
     * layout must contain all eight buttons.
     */
    public WgShareButtons_ViewBinding(final WgShareButtons target, View view) {
        instagramView = Utils.findRequiredView(view, R.id.fab_instagram, "method 'onInstagramClick'");
        // DebouncingOnClickListener ignores further clicks on any debounced button until the main
        // thread runs once more, so clicks arriving in the same main-thread turn start only one
        // share.
        instagramView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInstagramClick();
            }
        });
        snapchatView = Utils.findRequiredView(view, R.id.fab_snapchat, "method 'onSnapchatClick'");
        snapchatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSnapchatClick();
            }
        });
        facebookView = Utils.findRequiredView(view, R.id.fab_facebook, "method 'onFacebookClick'");
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFacebookClick();
            }
        });
        messengerView = Utils.findRequiredView(view, R.id.fab_messenger, "method 'onMessengerClick'");
        messengerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMessengerClick();
            }
        });
        whatsappView = Utils.findRequiredView(view, R.id.fab_whatsapp, "method 'onWhatsappClick'");
        whatsappView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWhatsappClick();
            }
        });
        pinterestView = Utils.findRequiredView(view, R.id.fab_pinterest, "method 'onPinterestClick'");
        pinterestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPinterestClick();
            }
        });
        gmailView = Utils.findRequiredView(view, R.id.fab_gmail, "method 'onGmailClick'");
        gmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGmailClick();
            }
        });
        // The fab_other button opens the system chooser instead of sharing to one fixed app.
        otherView = Utils.findRequiredView(view, R.id.fab_other, "method 'onOtherClick'");
        otherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOtherClick();
            }
        });
    }

    /**
     * Clears listeners and references in the same pairs as they were set; the popup's handlers
     * themselves stay intact.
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
