/*
 * Lists the exported photos and videos in a two-column grid, rebuilding the list from the public
 * pictures folder each time the fragment resumes. The posts list holds absolute file paths and is
 * shared with PostsAdapter, so loadPosts refills it in place and notifies the adapter. The adapter
 * drives selection mode through setSelecting. The bar's visibility is both the visible state and
 * the flag read by getSelectionState. Deleting removes the selected files, clears the selection
 * and reloads.
 */
package com.gardera.postylish.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.adapters.PostsAdapter;
import com.gardera.postylish.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The photos and videos the editor exported to Pictures/<app name>, newest first. A long press
 * starts selecting; the checked list's bar deletes the selection or cancels it.
 */
public class MyPostsFrag extends Fragment {
    RecyclerView rvStories;
    /**
     * Read by PostsAdapter, so it is public.
     */
    public View wgCheckedList;
    LinearLayout llAddBtn;

    private PostsAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled.
     */
    private ArrayList<String> posts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_posts, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter gets this fragment so it can reach wgCheckedList and the selection calls.
        adapter = new PostsAdapter(getActivity(), posts, ScreenUtil.getScreenWidth(getActivity()), this);
        rvStories.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvStories.setAdapter(adapter);
        return rootView;
    }

    /**
     * Reloads on every return, so a fresh export shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPosts();
    }

    private void loadPosts() {
        posts.clear();
        // The folder EditorActivity exports to.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name).replace(" ", "")).listFiles();
        if (files != null) {
            // Descending by modification time, so the latest export is listed first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Only names ending exactly in ".png" or ".mp4" are listed; endsWith is
                // case-sensitive, so ".PNG" files and any other files in the folder are left out.
                if (file.getName().endsWith(".png") || file.getName().endsWith(".mp4")) posts.add(file.getAbsolutePath());
            }
        }
        adapter.notifyDataSetChanged();
        // With no posts the add button replaces the empty grid.
        llAddBtn.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setSelecting(boolean selecting) {
        wgCheckedList.setVisibility(selecting ? View.VISIBLE : View.GONE);
    }

    /**
     * View.VISIBLE (0) while selecting.
     */
    public int getSelectionState() {
        return wgCheckedList.getVisibility();
    }

    void onCancel() {
        // A fresh empty list clears the adapter's selection before the bar is hidden.
        adapter.setSelectedPosts(new ArrayList<String>());
        setSelecting(false);
    }

    /**
     * A post is a single file, so its path is all that is deleted; the delete results are not
     * checked, and the reload shows whatever remains.
     */
    void onDelete() {
        for (String path : adapter.getSelectedPosts()) {
            new File(path).delete();
        }
        onCancel();
        loadPosts();
    }

    /**
     * Sends MainActivity to the page at index 0.
     */
    void onAdd() {
        ((MainActivity) getActivity()).showPage(0);
    }
}
