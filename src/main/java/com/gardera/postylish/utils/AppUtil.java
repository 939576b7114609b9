/*
 * Static helpers shared across the app's screens, with no state of their own. The lock helpers
 * read the reward times and lock ids described at LOCK_PREFS from SharedPreferences. Other helpers
 * cover stream and file handling, file-size and media-type formatting, drawable builders, and the
 * geometry that maps an on-screen view into export pixels. The remaining helpers handle dialogs,
 * the keyboard, permissions, sharing, ad sizing and analytics. Both permission helpers request
 * with PERMISSION_REQUEST, so the calling activity can recognise the answer in its permission
 * callback.
 */
package com.gardera.postylish.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jzvd.JzvdStd;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.models.Template;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtil {

    /**
     * Locks. The reward screen records a rewarded ad in the SharedPreferences file LOCK_PREFS
     * ("prefs"), under "<kind>AddTime" (fontsAddTime, gradientsAddTime, backgroundsAddTime,
     * stickersAddTime): a long, the System.currentTimeMillis() at which the reward was earned.
     * That kind stays unlocked for UNLOCK_DURATION ms from then; with no time stored it is locked.
     * LOCK_IDS ("lockIds") holds the 1-based numbers of the items behind the lock, comma separated,
     * e.g. "3,7,12"; while none are stored, DEFAULT_LOCK_IDS: the second font of each category.
     * Nothing else writes these keys.
     */
    public static final String LOCK_PREFS = "prefs";
    public static final String LOCK_IDS = "lockIds";
    public static final String DEFAULT_LOCK_IDS = "2";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    public static final long UNLOCK_DURATION = 24 * 60 * 60 * 1000L;

    /**
     * Request code of the storage permission request.
     */
    public static final int PERMISSION_REQUEST = 1;

    /**
     * True while the kind under timeKey has no reward from the last UNLOCK_DURATION ms.
     */
    public static boolean isLocked(SharedPreferences prefs, String timeKey) {
        // Example: with a reward stored at time T, a check at T + 86,399,999 gives a difference
        // below UNLOCK_DURATION, so the kind is unlocked; at T + 86,400,000 it is locked again.
        // With no stored time the default 0 makes the difference the whole current epoch time, far
        // above a day, so the kind is locked.
        return System.currentTimeMillis() - prefs.getLong(timeKey, 0) >= UNLOCK_DURATION;
    }

    public static boolean isLockActive(SharedPreferences prefs, String timeKey) {
        // Gives the same answer as isLocked.
        return isLocked(prefs, timeKey);
    }

    public static ArrayList<String> getLockIds(SharedPreferences prefs) {
        String ids = prefs.getString(LOCK_IDS, DEFAULT_LOCK_IDS);
        // "3,7,12" becomes ["3", "7", "12"] and the default becomes ["2"]. A stored empty string
        // gives an empty list, so nothing is locked. Wrapping in a new ArrayList lets callers add
        // or remove entries, which the fixed-size Arrays.asList result would not allow.
        return ids.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    /**
     * Milliseconds since 1970, for unique file names without spaces.
     */
    public static String getTimestamp() {
        // Two calls within the same millisecond return the same string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) out.write(buffer, 0, count);
        // The stream is closed here on success, so callers pass a fresh stream and must not read
        // it again.
        inputStream.close();
        // Decoding the whole byte array at once keeps a multi-byte UTF-8 character intact even
        // when it was split across two chunks.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Null stays null, so an absent gradient stays absent.
     */
    public static String[] split(String text, String separator) {
        // Pattern.quote makes the separator literal; "|" as a raw regex would match the empty
        // string and split between every character. String.split drops trailing empty parts, so
        // "a,b," gives ["a", "b"].
        return text == null ? null : text.split(Pattern.quote(separator));
    }

    public static String join(String[] parts, String separator) {
        // Mirrors split: null in gives null out.
        return parts == null ? null : TextUtils.join(separator, parts);
    }

    /**
     * Paths of the files directly in the folder, in the form dirPath + name.
     */
    public static ArrayList<String> listFiles(String dirPath) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // A missing folder yields an empty list. The order is whatever File.listFiles returns,
        // which is not sorted.
        if (files != null) for (File file : files) paths.add(file.getPath());
        return paths;
    }

    public static void deleteRecursive(File file) {
        // Children go first because File.delete fails on a non-empty directory. For a plain file
        // listFiles gives null, so the file is deleted directly. Delete results are not checked.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursive(child);
        file.delete();
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        // unit is the whole part of log base 1024 of size: 1,048,576 gives 2, and so "1.0 MB".
        // Sizes below 1024 return above, so unit is at least 1 and charAt(unit - 1) starts at 'K'.
        int unit = (int) (Math.log(size) / Math.log(1024));
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /**
     * "Video" for a file whose name has a video type, "Image" otherwise.
     */
    public static String getMediaType(String path) {
        // Only the file name's extension is used and the content is not read; an unknown extension
        // gives null and so "Image".
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video") ? "Video" : "Image";
    }

    public static boolean hasAudio(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Audio counts as present whenever the key has any value. Any failure while opening
            // the source returns false.
            boolean hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
            retriever.release();
            return hasAudio;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The longest duration among the videos, in the unit JzvdStd.getVideoDuration gives.
     */
    public static long getMaxVideoDuration(Context context, ArrayList<JzvdStd> videos) {
        long max = 0;
        // An empty list gives 0.
        for (JzvdStd video : videos) max = Math.max(max, video.getVideoDuration());
        return max;
    }

    /**
     * The longer side of the display in pixels.
     */
    public static int getMaxResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Width at index 0 and height at index 1.
     */
    public static ArrayList<Integer> getOutputSize(int width, int height) {
        return new ArrayList<>(Arrays.asList(width, height));
    }

    /**
     * Where the view's content lies in an export of width x height: x, y, width and height, with
     * wrapper's size mapped onto the export size. A photo's place and size within its frame are
     * included.
     */
    public static double[] getFramePosition(View wrapper, View view, Template.TemplateLayout layout, int width, int height) {
        // By default the view's own box is measured. For an ImageView with a drawable, the
        // drawable's intrinsic size and the image matrix are used instead, so the result is the
        // photo as placed, which may extend past or sit inside its frame.
        float contentWidth = view.getWidth(), contentHeight = view.getHeight();
        Matrix matrix = new Matrix();
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            contentWidth = ((ImageView) view).getDrawable().getIntrinsicWidth();
            contentHeight = ((ImageView) view).getDrawable().getIntrinsicHeight();
            matrix.set(((ImageView) view).getImageMatrix());
            // The image matrix works inside the padded content area, so the padding offset is
            // added after it.
            matrix.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
        }
        // Walks up to wrapper, which must be an ancestor of view. Each step applies the child's
        // own transform (scale, rotation, translation), then its offset in the parent minus the
        // parent's scroll, turning local coordinates into wrapper coordinates.
        for (View v = view; v != wrapper; v = (View) v.getParent()) {
            matrix.postConcat(v.getMatrix());
            View parent = (View) v.getParent();
            matrix.postTranslate(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
        }
        // Maps wrapper pixels onto export pixels: a 540-wide wrapper and a 1080-wide export give a
        // factor of 2.
        matrix.postScale((float) width / wrapper.getWidth(), (float) height / wrapper.getHeight());

        // The centre is mapped as a point and the two edges as vectors. The vector lengths give
        // the side lengths whatever the rotation, and the box is centred on the mapped centre.
        float[] center = {contentWidth / 2, contentHeight / 2};
        float[] sides = {contentWidth, 0, 0, contentHeight};
        matrix.mapPoints(center);
        matrix.mapVectors(sides);
        // Example: 100 × 50 content scaled by 2, with its centre mapped to (300, 200), gives sides
        // 200 and 100, so x = 200 and y = 150.
        double sideX = Math.round(Math.hypot(sides[0], sides[1])), sideY = Math.round(Math.hypot(sides[2], sides[3]));
        return new double[]{Math.round(center[0] - sideX / 2), Math.round(center[1] - sideY / 2), sideX, sideY};
    }

    /**
     * A shape of the given colour with corner radii in dp and, for a non-null stroke colour, a
     * stroke of strokeWidth dp.
     */
    public static Drawable createShapeDrawable(Context context, int color, String strokeColor, int strokeWidth, float radiusX, float radiusY) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A null strokeColor means no stroke. Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a
        // colour name, and throws on anything else.
        if (strokeColor != null) {
            drawable.setStroke(DensityUtil.dpToPx(context, strokeWidth), Color.parseColor(strokeColor));
        }
        float rx = DensityUtil.dpToPx(context, radiusX), ry = DensityUtil.dpToPx(context, radiusY);
        // Eight values give the x and y radius for each corner: top-left, top-right, bottom-right,
        // bottom-left. All four corners are equal here.
        drawable.setCornerRadii(new float[]{rx, ry, rx, ry, rx, ry, rx, ry});
        return drawable;
    }

    /**
     * A gradient of the colours: type is "Linear", "Radial" or "Sweep", direction "Horizontal" or
     * "Vertical" (Linear only). A radial one reaches from the centre to the farther edge of
     * width x height.
     */
    public static Drawable createGradient(String[] colors, String type, String direction, int width, int height) {
        int[] intColors = new int[colors.length];
        // Every entry must parse as a colour, or Color.parseColor throws IllegalArgumentException.
        for (int i = 0; i < colors.length; i++) intColors[i] = Color.parseColor(colors[i]);
        GradientDrawable drawable = new GradientDrawable(
                "Vertical".equals(direction) ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT, intColors);
        if ("Radial".equals(type)) {
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // A 400 × 300 size gives radius 200. The floor of 1 keeps the radius positive for a
            // zero-sized view.
            drawable.setGradientRadius(Math.max(1, Math.max(width, height) / 2f));
        } else if ("Sweep".equals(type)) {
            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        }
        return drawable;
    }

    public static Drawable createGradientDrawable(String[] colors, String type, String direction, int width, int height) {
        // Gives the same drawable as createGradient.
        return createGradient(colors, type, direction, width, height);
    }

    /**
     * Shows the dialog with view as its content, at the bottom and full width.
     */
    public static void showDialog(Activity activity, Dialog dialog, View view, boolean cancelable) {
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Size and gravity are set before show so the window first appears full width at the
        // bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // in that case the dialog is left configured but not shown.
        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * Makes shown visible and every other view of the list gone.
     */
    public static void showOnly(List<View> views, View shown) {
        for (View view : views) view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
    }

    public static void showKeyboard(Activity activity, View view) {
        // The view takes focus first, because showSoftInput acts on the focused view.
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the view's window token, so any view attached to the same window will do.
     */
    public static void hideKeyboard(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With the permission granted the editor goes on to its save dialog; without it the
     * permission is asked for.
     */
    public static void requestPermission(EditorActivity activity, String permission) {
        if (hasPermission(activity, permission)) {
            // Nothing more happens here after asking; the answer arrives in the activity's
            // permission callback with request code PERMISSION_REQUEST.
            activity.showSaveDialog();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    /**
     * Opens the draft saved at savePath in the editor, or asks for the permission first.
     */
    public static void checkPermissionAndOpenDraft(Activity activity, String permission, String category, String templateName, String savePath) {
        if (hasPermission(activity, permission)) {
            // The extras carry the template's category and name, a draft flag set to true, and the
            // path of the draft's JSON.
            Intent intent = new Intent(activity, EditorActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("template", templateName);
            intent.putExtra("draft", true);
            intent.putExtra("savePath", savePath);
            activity.startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    /**
     * Crops the image to the aspect ratio width:height, at most maxSize pixels a side. The result
     * comes back to the activity with UCrop.REQUEST_CROP.
     */
    public static void startImageCrop(Activity activity, File file, int width, int height, int maxSize) {
        // The output goes to the cache folder under a timestamped name, so each crop gets its own
        // file.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop-" + getTimestamp() + ".png"));
        UCrop.of(Uri.fromFile(file), destination)
                .withAspectRatio(width, height)
                .withMaxResultSize(maxSize, maxSize)
                .start(activity);
    }

    /**
     * Sends the file at uri with the text to the app packageName; tells the user when that app is
     * not installed.
     */
    public static void shareToApp(Context context, String packageName, String text, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        // NEW_TASK lets a non-activity context start the share, and the read grant lets the
        // receiving app open uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means the package is not installed or has no ACTION_SEND
            // handler.
            Toast.makeText(context, context.getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An anchored adaptive banner as wide as the screen.
     */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density give the width in dp: 1080 px at density 2.75 gives 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    /**
     * The device's Android id, which identifies the user in requests.
     */
    public static String getSignature(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True unless one of the app's processes runs in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        // getRunningAppProcesses can return null; a null list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process counts only when it is in the foreground and lists this app's package.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Logs Analytics' screen_view event with the screen_name parameter.
     */
    public static void logScreenView(Context context, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    public static void trackScreen(Context context, String screenName) {
        // Logs the same event as logScreenView.
        logScreenView(context, screenName);
    }
}
