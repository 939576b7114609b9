/*
 * Lists the device's image albums as a grid of covers. A tap loads that album's images into shared
 * static lists and asks the hosting Gallery to show a MediaGridFragment over the pager. Albums are
 * read in onCreate, before onCreateView builds the grid from the same bucket lists the adapter
 * holds. The grid fragment copies folderImages and checkedStates when its view is built, so
 * loadFolderImages must run first, on the calling thread.
 */
package com.gardera.mediapicker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.mediapicker.Gallery;
import com.gardera.mediapicker.LayoutIds;
import com.gardera.mediapicker.ViewIds;
import com.gardera.mediapicker.adapter.FolderAdapter;
import com.gardera.mediapicker.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlbumFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Parallel lists: bucketNames[i] is an album name and bucketPaths[i] is its cover image. The
     * adapter holds these same instances, so they are cleared and refilled and never replaced.
     */
    private List<String> bucketNames = new ArrayList<>();
    private List<String> bucketPaths = new ArrayList<>();
    /**
     * Static and shared with MediaGridFragment, which copies them. checkedStates gets one false
     * entry per image in folderImages.
     */
    public static List<String> folderImages = new ArrayList<>();
    public static List<Boolean> checkedStates = new ArrayList<>();

    private FolderAdapter adapter;
    /**
     * The album name and file path of every image, used to build the album list.
     */
    private final String[] allProjection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    /**
     * Columns for the images of one album; only the path column is read.
     */
    private final String[] bucketProjection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    private void setupGrid() {
        adapter = new FolderAdapter(getActivity(), bucketNames, bucketPaths);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Taps are detected by GridTouchListener; long presses do nothing here.
        recyclerView.addOnItemTouchListener(new GridTouchListener(getContext(),
                recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Loads the album's images before the grid fragment is created, because that
                // fragment copies the static lists when it builds its view.
                loadFolderImages(bucketNames.get(position));
                ((Gallery) getActivity()).showFragment(
                        MediaGridFragment.newInstance(bucketNames.get(position), "Images"));
            }

            @Override
            public void onItemLongClick(View view, int position) { }
        }));
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("InlinedApi")
    public void loadFolders() {
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, allProjection, null,
                null, MediaStore.Images.Media.DATE_ADDED);
        ArrayList<String> buckets = new ArrayList<>(cursor.getCount());
        ArrayList<String> paths = new ArrayList<>(cursor.getCount());
        HashSet<String> albumSet = new HashSet<>();
        // newest first, one cover image per album
        if (cursor.moveToLast()) {
            do {
                // Thread.interrupted clears the interrupt flag. The early return leaves the bucket
                // lists as they were, since they are only refilled after the loop.
                if (Thread.interrupted()) return;
                String album = cursor.getString(cursor.getColumnIndex(allProjection[0]));
                String path = cursor.getString(cursor.getColumnIndex(allProjection[1]));
                // Rows whose file is gone from disk are skipped, so an album whose files are all
                // missing gets no tile.
                if (!new File(path).exists()) continue;
                // Because the walk runs backward, an album's first surviving row is its newest
                // image. For example, rows dated 1, 2 and 3 in album A make the row dated 3 its
                // cover.
                if (albumSet.contains(album)) continue;
                buckets.add(album);
                paths.add(path);
                albumSet.add(album);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // The shared lists are refilled only after the full scan, so the adapter never sees a
        // half-built list.
        bucketNames.clear();
        bucketPaths.clear();
        bucketNames.addAll(buckets);
        bucketPaths.addAll(paths);
    }

    @SuppressLint("InlinedApi")
    public void loadFolderImages(String bucketName) {
        try {
            checkedStates.clear();
            Cursor cursor = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketProjection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                    new String[]{bucketName}, MediaStore.Images.Media.DATE_ADDED);
            ArrayList<String> files = new ArrayList<>(cursor.getCount());
            HashSet<String> pathSet = new HashSet<>();
            // The same newest-first backward walk as loadFolders. pathSet drops repeated paths, so
            // each file appears once and gets exactly one false checked state.
            if (cursor.moveToLast()) {
                do {
                    if (Thread.interrupted()) return;
                    String path = cursor.getString(cursor.getColumnIndex(bucketProjection[1]));
                    if (!new File(path).exists()) continue;
                    if (pathSet.contains(path)) continue;
                    files.add(path);
                    pathSet.add(path);
                    checkedStates.add(false);
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            folderImages.clear();
            folderImages.addAll(files);
        } catch (Exception e) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // folderImages is static, so without this clear it would still hold the images of an album
        // picked in an earlier fragment.
        bucketPaths.clear();
        folderImages.clear();
        bucketNames.clear();
        loadFolders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentAlbum, container, false);
        recyclerView = rootView.findViewById(ViewIds.albumRecycler);
        setupGrid();
        return rootView;
    }

    /**
     * Turns touches into item clicks. When the gesture detector reports a completed single tap,
     * onInterceptTouchEvent passes the child under the touch and its adapter position to the
     * listener. It always returns false, so the grid still scrolls.
     */
    public static class GridTouchListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public GridTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener onItemClick) {
            this.listener = onItemClick;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses come through the detector's own callback, not through
                    // onInterceptTouchEvent.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && onItemClick != null) {
                        onItemClick.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector returns true only when a single tap completes, because onSingleTapUp is
            // the only override here that returns true.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    }
}
