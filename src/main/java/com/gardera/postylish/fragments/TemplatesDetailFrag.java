/*
 * Shows one theme's templates as a three-column grid under a title that names the theme. The theme
 * comes from the arguments that newInstance sets. onCreateView binds the views, fills the title
 * and the grid, and hides the loader. The back button pops the back stack.
 */
package com.gardera.postylish.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.adapters.TemplatesAdapter;

public class TemplatesDetailFrag extends Fragment {
    @BindView(R.id.rv_templates)
    public RecyclerView rvTemplates;
    @BindView(R.id.loader)
    public ProgressBar loader;
    @BindView(R.id.tb_title)
    public TextView tbTitle;

    /**
     * The theme travels in the arguments, so a recreated fragment still knows it.
     */
    public static TemplatesDetailFrag newInstance(String theme) {
        TemplatesDetailFrag fragment = new TemplatesDetailFrag();
        Bundle args = new Bundle();
        args.putString("theme", theme);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_templates_detail, container, false);
        ButterKnife.bind(this, rootView);

        // Precondition: the fragment was built through newInstance, because the theme is read from
        // the arguments with no null check.
        String theme = getArguments().getString("theme");
        tbTitle.setText(theme);
        rvTemplates.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The host must be a MainActivity, since the adapter takes one; any other host fails at
        // this cast.
        rvTemplates.setAdapter(new TemplatesAdapter((MainActivity) getActivity(), theme));
        // The list comes from a static table, so it is ready at once.
        loader.setVisibility(View.GONE);
        return rootView;
    }

    @OnClick(R.id.tb_back)
    public void goBack() {
        // Pops the fragment manager's most recent back-stack entry; if the stack is empty, nothing
        // is popped.
        getFragmentManager().popBackStack();
    }
}
