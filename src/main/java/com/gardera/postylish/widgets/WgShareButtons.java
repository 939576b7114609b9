/*
 * Offers share targets for one image Uri in a popup. Seven handlers each call AppUtil.shareToApp
 * with a fixed app package name, the same caption and the Uri; onOtherClick instead builds a send
 * intent and shows the system chooser. The Uri is stored in the constructor and read by every
 * handler at click time.
 */
package com.gardera.postylish.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardera.postylish.R;
import com.gardera.postylish.utils.AppUtil;

import razerdp.basepopup.BasePopupWindow;

public class WgShareButtons extends BasePopupWindow {
    /**
     * Rebuilt on every onOtherClick, so no extras carry over between shares.
     */
    private Intent shareIntent;

    private Uri shareUri;

    public WgShareButtons(Context context, Uri uri) {
        super(context);
        // BasePopup 3.x has no content-view hook, so the view is inflated and set here.
        setContentView(onCreateContentView());
        ButterKnife.bind(this, getContentView());
        // Set after binding; handlers run only on clicks once the popup is shown, by which time
        // the Uri is in place.
        shareUri = uri;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.wg_share_buttons);
    }

    @OnClick
    void onFacebookClick() {
        // The caption is the created-by label, the app name and the short app address joined by
        // single spaces; the package name picks which app receives it.
        AppUtil.shareToApp(getContext(), "com.facebook.katana",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onGmailClick() {
        AppUtil.shareToApp(getContext(), "com.google.android.gm",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onInstagramClick() {
        AppUtil.shareToApp(getContext(), "com.instagram.android",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onMessengerClick() {
        AppUtil.shareToApp(getContext(), "com.facebook.orca",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onOtherClick() {
        // Unlike the other handlers, the text here is a fixed English phrase with a store address
        // built from the running package name, and the type is always image/jpeg.
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Create by https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        shareIntent.setType("image/jpeg");
        // createChooser shows the picker on every share, titled by APD_SEND_TO, even if the user
        // has set a default app for this action.
        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getResources().getText(R.string.APD_SEND_TO)));
    }

    @OnClick
    void onPinterestClick() {
        AppUtil.shareToApp(getContext(), "com.pinterest",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onSnapchatClick() {
        AppUtil.shareToApp(getContext(), "com.snapchat.android",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

    @OnClick
    void onWhatsappClick() {
        AppUtil.shareToApp(getContext(), "com.whatsapp",
                getContext().getString(R.string.APD_CREATED_BY) + " " + getContext().getString(R.string.app_name) + " " + getContext().getString(R.string.app_short_url), shareUri);
    }

}
