package com.gardera.postylish.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardera.postylish.R;

/**
 * Screen that shows the templates of one group in a list, with a loader and a title bar.
 */
public class TemplatesDetailFrag extends Fragment {
    /**
     * ButterKnife writes these fields from outside the class, so they cannot be private.
     */
    @BindView(R.id.rv_templates)
    public RecyclerView rvTemplates;
    @BindView(R.id.loader)
    public ProgressBar loader;
    @BindView(R.id.tb_title)
    public TextView tbTitle;

    @OnClick(R.id.tb_back)
    public void goBack() {
        throw null;
    }
}
