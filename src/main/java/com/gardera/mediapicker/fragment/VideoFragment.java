/*
 * Fills a shared static list with the paths of all video files on external storage, newest first,
 * before the inherited grid shows them in its video mode. Missing files and repeated paths are
 * skipped. A parallel static list gets one unchecked entry per kept path, so both lists keep the
 * same length and index.
 */
package com.gardera.mediapicker.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The videos tab: the twin of AlbumFragment for videos. It loads every video, newest first, into
 * the static list that its grid copies, and shows them in the video mode of MediaGridFragment.
 */
public class VideoFragment extends MediaGridFragment {
    public static List<String> videoPaths = new ArrayList<>();
    public static List<Boolean> checkedStates = new ArrayList<>();
    private final String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA};

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        fragment.mode = "Videos";
        return fragment;
    }

    /**
     * Loaded here, before the grid's view copies the list. Rows whose file is gone are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedStates.clear();
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED);
        ArrayList<String> files = new ArrayList<>(cursor.getCount());
        HashSet<String> seen = new HashSet<>();
        // The query sorts by date added ascending, so walking from the last row backwards yields
        // the newest video first.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex(projection[1]));
                // seen.add returns false for a path already met, so a repeated path is kept only
                // once.
                if (!new File(path).exists() || !seen.add(path)) continue;
                files.add(path);
                checkedStates.add(false);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        videoPaths.clear();
        videoPaths.addAll(files);
    }
}
