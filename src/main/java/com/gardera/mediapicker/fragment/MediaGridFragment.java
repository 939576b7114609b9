/*
 * Shows one set of media files as a three-column grid and returns the tapped file to the hosting
 * Gallery as its result. newInstance sets title and mode on the instance. Mode "Images" copies the
 * album lists from AlbumFragment; any other mode copies VideoFragment's lists and shows labels on
 * the tiles. The copies are taken when the view is built, so the source lists must be filled
 * before then.
 */
package com.gardera.mediapicker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardera.mediapicker.Gallery;
import com.gardera.mediapicker.LayoutIds;
import com.gardera.mediapicker.ViewIds;
import com.gardera.mediapicker.adapter.ImageAdapter;
import com.gardera.mediapicker.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MediaGridFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageAdapter adapter;
    private List<String> paths = new ArrayList<>();
    /**
     * Static, so every instance shares it; each view build clears and refills it.
     */
    public static List<Boolean> checkedStates = new ArrayList<>();

    public String title;
    public String mode;

    /**
     * The fields are set directly rather than through arguments, so an instance the system
     * recreates comes back with title and mode null.
     */
    public static MediaGridFragment newInstance(String title, String mode) {
        MediaGridFragment fragment = new MediaGridFragment();
        fragment.title = title;
        fragment.mode = mode;
        return fragment;
    }

    private void setupViews() {
        titleView = rootView.findViewById(ViewIds.txtTitle);
        titleView.setText(title);
        // The grid's own back button goes through Gallery.onBackPressed, which hides the container
        // and removes this fragment.
        rootView.findViewById(ViewIds.btnGridBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // paths is cleared and refilled rather than replaced, because the adapter holds a
        // reference to this same list.
        paths.clear();
        checkedStates.clear();
        // A grid the system recreated has lost its mode: it goes back and builds nothing.
        if (mode == null) {
            getActivity().onBackPressed();
            return;
        }
        // The match is exact and case-sensitive; any other non-null string, "Videos" included,
        // takes the video branch.
        if (mode.equals("Images")) {
            paths.addAll(AlbumFragment.folderImages);
            checkedStates.addAll(AlbumFragment.checkedStates);
        } else {
            paths.addAll(VideoFragment.videoPaths);
            checkedStates.addAll(VideoFragment.checkedStates);
        }
        // The recycler is only looked up on this path, so setupList must not run when mode is
        // null; onCreateView checks for that.
        recyclerView = rootView.findViewById(ViewIds.mediaRecycler);
    }

    private void setupList() {
        // The label flag is false for images and true otherwise, so only the non-image grid shows
        // labels.
        if (mode.equals("Images"))
            adapter = new ImageAdapter(getActivity(), paths, checkedStates, false);
        else
            adapter = new ImageAdapter(getActivity(), paths, checkedStates, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A zero change duration stops tiles from cross-fading when an item change is animated.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((Gallery) getActivity()).finishWithPath(paths.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) { }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentMediaGrid, container, false);
        setupViews();
        if (mode != null) setupList();
        return rootView;
    }

    /**
     * Detects taps the same way as AlbumFragment.GridTouchListener: a completed single tap reports
     * the child under the touch and its adapter position. Events are never consumed, so the grid
     * still scrolls.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener onItemClick) {
            this.listener = onItemClick;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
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
