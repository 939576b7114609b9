/*
 * Lists the drafts saved by the editor in a two-column grid and rebuilds the list from disk each
 * time the fragment resumes. onCreateView hands the drafts list to DraftsAdapter, and loadDrafts
 * later refills that same list in place, so one notifyDataSetChanged is enough to refresh the
 * grid. The adapter owns the selection and turns selection mode on and off through
 * showCheckedList. Cancelling replaces the selection and hides the bar. Deleting removes each
 * selected draft's files, then cancels and reloads from disk, so the grid only ever shows what is
 * still stored.
 */
package com.gardera.postylish.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.adapters.DraftsAdapter;
import com.gardera.postylish.models.Draft;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.ScreenUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The drafts the editor saved as JSON under drafts/Json, newest first. A long press starts
 * selecting; the checked list's bar deletes the selection or cancels it.
 */
public class MyDraftsFrag extends Fragment {
    RecyclerView rvDrafts;
    ProgressBar loader;
    /**
     * Read by DraftsAdapter, so it is public.
     */
    public View wgCheckedList;
    LinearLayout llAddBtn;

    private DraftsAdapter adapter;
    /**
     * The adapter keeps this exact list instance, so it is cleared and refilled, never reassigned;
     * a new list here would leave the grid showing the old entries.
     */
    private ArrayList<Draft> drafts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_drafts, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter gets this fragment so it can reach wgCheckedList and the selection calls
        // below.
        adapter = new DraftsAdapter((MainActivity) getActivity(), drafts, ScreenUtil.getScreenWidth(getActivity()), this);
        rvDrafts.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvDrafts.setAdapter(adapter);
        return rootView;
    }

    /**
     * Reloads on every return, so a draft saved in the editor shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDrafts();
    }

    private void loadDrafts() {
        loader.setVisibility(View.VISIBLE);
        drafts.clear();
        // listFiles gives null when the folder is missing or unreadable, for example before any
        // draft has been saved; the null check then leaves an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getActivity().getPackageName() + "/drafts/Json/").listFiles();
        if (files != null) {
            // Comparing b to a sorts by modification time in descending order: times 100 and 200
            // come out as [200, 100], so the latest saved draft is first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                try {
                    // A file that cannot be read or parsed is skipped and the rest are still
                    // listed; Gson gives null for empty content, which the null check also skips.
                    Draft draft = new Gson().fromJson(AppUtil.readStream(new FileInputStream(file)), Draft.class);
                    if (draft != null) drafts.add(draft);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.notifyDataSetChanged();
        // With no drafts the add button shows in place of an empty grid.
        llAddBtn.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
        loader.setVisibility(View.GONE);
    }

    /**
     * The bar's visibility is the only record of selection mode, and getCheckedListVisibility
     * reads it back, so showing or hiding the bar is what switches the mode.
     */
    public void showCheckedList(boolean show) {
        wgCheckedList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * View.VISIBLE (0) while selecting.
     */
    public int getCheckedListVisibility() {
        return wgCheckedList.getVisibility();
    }

    void onCancel() {
        // Handing the adapter a fresh empty list is how the selection is cleared.
        adapter.setSelectedDrafts(new ArrayList<Draft>());
        showCheckedList(false);
    }

    /**
     * Deletes each selected draft's JSON file and its folder of media and thumbnail.
     */
    void onDelete() {
        // The selection is read before onCancel replaces it. The boolean results of the deletes
        // are not checked, so a draft whose files stay behind reappears on the reload.
        for (Draft draft : adapter.getSelectedDrafts()) {
            new File(draft.savePath).delete();
            AppUtil.deleteRecursive(new File(draft.thumbnail).getParentFile());
        }
        // The reload that follows rebuilds the list from the folder, so removed drafts drop out
        // and the add button returns if none remain.
        onCancel();
        loadDrafts();
    }

    /**
     * Switches MainActivity to the page at index 0, the same target MyPostsFrag.onAdd uses.
     */
    void onAdd() {
        ((MainActivity) getActivity()).showPage(0);
    }
}
