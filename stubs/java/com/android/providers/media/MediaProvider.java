package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. It answers
 * queries on the images and video tables from the files under external storage, the apps' own
 * Android/data folders left out: _id, _data,
 * _display_name, bucket_display_name (the folder's name), date_added (seconds) and mime_type. A
 * selection of the form "column =?" and a sort order of one column (ASC or DESC) are honoured.
 * Read only. The runner registers it under "media", as a device has it.
 */
public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "bucket_display_name", "date_added", "mime_type"};
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), uri.getPath().contains("/video/") ? VIDEOS : IMAGES, rows);
        // A selection is read as the one column named before its first '=', matched against the
        // first argument, and a selection without '=' is ignored, whereas a device runs it as an
        // SQL WHERE clause.
        if (selection != null && selection.contains("=")) {
            int column = column(selection.substring(0, selection.indexOf('=')));
            String value = selectionArgs[0];
            List<Object[]> kept = new ArrayList<>();
            for (Object[] row : rows) if (value.equals(String.valueOf(row[column]))) kept.add(row);
            rows = kept;
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            final int column = column(order[0]);
            Comparator<Object[]> byColumn = new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return a[column] instanceof Long ? Long.compare((Long) a[column], (Long) b[column])
                            : String.valueOf(a[column]).compareTo(String.valueOf(b[column]));
                }
            };
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row[column(columns[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int column(String name) {
        int index = Arrays.asList(COLUMNS).indexOf(name.trim());
        if (index < 0) throw new IllegalArgumentException("no such column: " + name);
        return index;
    }

    private static void collect(File dir, List<String> extensions, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // As a device's media store, it leaves out the apps' own folders (Android/data).
                if (!file.equals(new File(Environment.getExternalStorageDirectory(), "Android/data"))) collect(file, extensions, rows);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (!extensions.contains(extension)) continue;
            // The type is built from the extension, so mkv gives video/mkv here, where a device
            // reports video/x-matroska.
            String type = (extensions == VIDEOS ? "video/" : "image/") + (extension.equals("jpg") ? "jpeg" : extension);
            // _id counts from 1 in the order this scan finds files, and date_added is the file's
            // last-modified time, where a device takes both from its database.
            rows.add(new Object[]{(long) rows.size() + 1, file.getAbsolutePath(), name,
                    dir.getName(), file.lastModified() / 1000, type});
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
