/*
 * Holds two static helpers. One requests a runtime permission under a single request code, so the
 * activity's result callback handles both the already granted and the newly asked case. The other
 * formats a media file's duration as minutes and seconds.
 */
package com.gardera.mediapicker.listener;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class MediaUtils {
    /**
     * The request code the activity must match in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST = 100;

    /**
     * Asks for the permission. One already granted is answered at once, the way the system
     * answers it, so the activity's onRequestPermissionsResult runs in both cases.
     */
    public static void requestPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            activity.onRequestPermissionsResult(PERMISSION_REQUEST, new String[]{permission},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    /**
     * The media's duration as m:ss, read from the file at the given URI.
     */
    public static String getMediaLabel(Activity activity, String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, Uri.parse(uri));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; e.g. "125000" gives 125 s, formatted as "2:05". A
            // missing value gives "0:00", and a non-numeric one throws and yields the empty label.
            long seconds = duration == null ? 0 : Long.parseLong(duration) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            // Any failure while releasing is swallowed, so it cannot replace the label already
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
