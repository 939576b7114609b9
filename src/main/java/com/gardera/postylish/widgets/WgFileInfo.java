/*
 * Shows one file's size, pixel dimensions and absolute path in a popup, each after a localized
 * label; the dimensions come from the caller rather than being read from the file.
 */
package com.gardera.postylish.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardera.postylish.R;
import com.gardera.postylish.utils.AppUtil;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

public class WgFileInfo extends BasePopupWindow {
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_dimension)
    TextView tvDimension;
    @BindView(R.id.tv_path)
    TextView tvPath;

    public WgFileInfo(Context context, File file, int width, int height) {
        super(context);

        // BasePopup 3.x has no content-view hook, so the view is inflated and set here.
        setContentView(onCreateContentView());
        ButterKnife.bind(this, this.getContentView());

        // File.length() returns 0 for a missing file, so the size line then shows zero instead of
        // failing.
        tvSize.setText(getContext().getString(R.string.APD_SIZE) + ": " + AppUtil.formatFileSize(file.length()));
        // For 1080 by 1920 the line reads the label followed by ": 1080 x 1920".
        tvDimension.setText(getContext().getString(R.string.APD_DIMENSION) + ": " + width + " x " + height);
        tvPath.setText(getContext().getString(R.string.APD_PATH) + ": " + file.getAbsolutePath());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.wg_file_info);
    }
}
