/*
 * Lists every theme name from ThemeCatalog.themeColors in a vertical list, handing the names to a
 * TemplateHeaderAdapter. The fragment depends on the MainActivity passed to newInstance. When that
 * activity is missing, as for a fragment built any other way, it opens the launch screen instead
 * of building the list.
 */
package com.gardera.postylish.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.LaunchScreenActivity;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.adapters.TemplateHeaderAdapter;
import com.gardera.postylish.utils.ThemeCatalog;

import java.util.ArrayList;

public class TemplatesFrag extends Fragment {

    /**
     * Set only by newInstance and kept outside the arguments, so it is null whenever the fragment
     * is constructed any other way.
     */
    private MainActivity activity;
    @BindView(R.id.rv_templates)
    RecyclerView rvTemplates;
    private View rootView;
    private TemplateHeaderAdapter adapter;
    private ArrayList<String> themeNames = new ArrayList<>();

    public static TemplatesFrag newInstance(MainActivity activity){
        TemplatesFrag fragment = new TemplatesFrag();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_templates, container, false);
        ButterKnife.bind(this, this.rootView);

        // Runs after binding, because the setup writes to rvTemplates.
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView(){
        // Without an activity the adapter cannot be built, so the app goes to the launch screen.
        // CLEAR_TOP finishes any activities above an existing launch screen in the task, and the
        // return leaves the list unset.
        if(activity == null){
            Intent intent = new Intent(getActivity(), LaunchScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        // The list outlives the view, so a view created again starts it afresh.
        themeNames.clear();
        themeNames.addAll(ThemeCatalog.themeColors.keySet());
        adapter = new TemplateHeaderAdapter(activity, themeNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Fixed size tells the RecyclerView that adapter changes do not change its own size, so it
        // can skip a relayout of itself.
        rvTemplates.setHasFixedSize(true);
        rvTemplates.setLayoutManager(layoutManager);
        rvTemplates.setAdapter(adapter);
    }
}
