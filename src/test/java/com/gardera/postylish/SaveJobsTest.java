/*
 * Exercises the editor's save paths under Robolectric. Each test opens a template, fills the first
 * slot by feeding the editor the activity results a picker would return, and then saves, discards
 * or exports. Photos are one-colour PNGs; videos are made by running the host's ffmpeg and are
 * registered on the shadow metadata retriever so the editor sees their duration, sound and size.
 * Exports are awaited until the preview intent appears. The last test saves a draft, reopens it
 * through AppUtil, and checks both the restored state and the JSON keys against the Draft classes.
 */
package com.gardera.postylish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.models.Draft;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.widgets.PhotoView;
import com.gardera.postylish.widgets.StickerWidget;
import com.gardera.postylish.widgets.TextStickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Saving in the editor: save, discard, a draft reopened as My drafts opens it, the photo and video
 * exports (Debian's ffmpeg), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveJobsTest extends AppTestSupport {
    /**
     * The permission the save path requests before it opens its dialog.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Bitmap solid(int color) {
        // A 64x64 bitmap filled with one colour, so pixels in an export can be traced back to
        // their source.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes a one-colour PNG as lossless data, making the folders first.
     */
    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the ffmpeg on the PATH with forced overwrite and only errors printed, and fails the
     * test on a non-zero exit.
     */
    private static void ffmpeg(String... arguments) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(Arrays.asList(arguments));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Taps the first slot's placeholder (the media picker opens), then hands back its result. */
    private static void pick(EditorActivity editor, int requestCode, Intent result) {
        // The slot's second child is its placeholder; tapping it starts the picker.
        click(((ViewGroup) ((ViewGroup) field(editor, "templateRoot")).getChildAt(0)).getChildAt(1));
        // The result goes straight to the editor under the request code it expects for that
        // picker.
        editor.onActivityResult(requestCode, Activity.RESULT_OK, result);
        // Runs the work the result posted; the loop below then drains every started activity, so
        // later waits see only what the save starts.
        idle();
        while (shadowOf(editor).getNextStartedActivity() != null) ;
    }

    /** A cropped photo comes back to the filters screen, whose done button puts it in the slot. */
    private static void pickPhoto(EditorActivity editor) throws Exception {
        // A red crop in the editor's cache; its URI comes back under the cropper's output key.
        Uri crop = Uri.fromFile(png(new File(editor.getCacheDir(), "crop.png"), Color.RED));
        pick(editor, 69, new Intent().putExtra("com.yalantis.ucrop.OutputUri", crop));
        // The filters screen's done button places the photo in the slot.
        click(editor, R.id.tb_done);
    }

    /** A blue clip with sound back from the video crop; the device tells of it and gives a green frame. */
    private static JzvdStd pickVideo(EditorActivity editor, int seconds) throws Exception {
        String video = new File(editor.getCacheDir(), "clip.mp4").getPath();
        // A 64x64 blue clip at 25 fps with a sine sound track, lasting the given number of
        // seconds.
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x64:r=25:d=" + seconds, "-f", "lavfi", "-i", "sine=d=" + seconds, "-pix_fmt", "yuv420p", video);
        ShadowMediaMetadataRetriever.addMetadata(video, 9, seconds * 1000 + "");   // duration
        ShadowMediaMetadataRetriever.addMetadata(video, 16, "yes");   // has audio
        ShadowMediaMetadataRetriever.addMetadata(video, 18, "64");   // width
        ShadowMediaMetadataRetriever.addMetadata(video, 19, "64");   // height
        // The frame at half the clip, seconds × 500000 µs, so a 1 s clip gives its frame at 500000
        // µs; the slot's thumbnail is taken from it.
        ShadowMediaMetadataRetriever.addFrame(video, seconds * 500_000L, solid(Color.GREEN));
        pick(editor, 10, new Intent().putExtra("filePath", video));
        JzvdStd player = field(editor, "selectedVideo");
        // The player's thumbnail is set from that frame; waiting for it ensures the clip is loaded
        // before any save.
        await(() -> player.thumbImageView.getDrawable() != null);
        return player;
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so a test can assert that a save did not open
        // one.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** Save, a button of its dialog, then the preview the export opens. */
    private static Intent export(EditorActivity editor, int button) throws Exception {
        click(editor, R.id.menu_save);
        click(dialogView(button));
        // Waits with peek and takes the intent only once it exists.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void saveOpensTheResolutionDialogOnceStorageIsGranted() throws Exception {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        click(editor, R.id.menu_save);
        assertNull(dialogView(R.id.btn_standard));   // the frame is still empty
        pickPhoto(editor);
        // With the frame filled but storage denied, save requests the permission instead of
        // showing the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        click(editor, R.id.menu_save);
        assertNull(dialogView(R.id.btn_standard));
        assertEquals(STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Feeds back the app's request code with result 0, PERMISSION_GRANTED; the resolution
        // dialog then opens.
        editor.onRequestPermissionsResult(AppUtil.PERMISSION_REQUEST, new String[]{STORAGE}, new int[]{0});
        idle();
        assertTrue(dialogView(R.id.btn_standard).isShown());
    }

    @Test
    public void discardClosesTheEditorAndDropsTheDraftFolder() {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        // The editor makes its draft folder as soon as it opens: draftsDir joined with draftName.
        File folder = new File(field(editor, "draftsDir") + "/" + field(editor, "draftName"));
        assertTrue(folder.exists());
        click(editor, R.id.menu_close);
        // Neutral keeps the editor open; negative discards, finishing the editor and deleting the
        // folder.
        click(dialogView(R.id.btn_neutral));
        assertFalse(editor.isFinishing());
        click(editor, R.id.menu_close);
        click(dialogView(R.id.btn_negative));
        assertTrue(editor.isFinishing());
        assertFalse(folder.exists());
    }

    @Test
    public void photoExportAtThreeSizesIsRegisteredAndPreviewed() throws Exception {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        pickPhoto(editor);
        int[] buttons = {R.id.btn_standard, R.id.btn_medium, R.id.btn_high};
        for (int i = 0; i < 3; i++) {
            Intent preview = export(editor, buttons[i]);
            // On a small screen: 40, 60 and 80 % of 1080x1920.
            File file = (File) preview.getSerializableExtra("savedImageFile");
            assertEquals(1080 * (40 + 20 * i) / 100, BitmapFactory.decodeFile(file.getPath()).getWidth());
            assertEquals(1920 * (40 + 20 * i) / 100, preview.getIntExtra("savedHeight", 0));
            // Each export adds one image row to MediaStore, in export order, whose _data is the
            // file's path.
            ShadowContentResolver.InsertStatement insert = shadowOf(editor.getContentResolver()).getInsertStatements().get(i);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            assertEquals(file.getPath(), insert.getContentValues().get("_data"));
        }
    }

    @Test
    public void videoExportComposesTheClipInItsFrameWithProgress() throws Exception {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        View player = pickVideo(editor, 1), wrapper = editor.findViewById(R.id.fl_wrapper);
        click(editor, R.id.menu_save);
        ((com.warkiz.widget.IndicatorSeekBar) dialogView(R.id.sb_quality)).setProgress(100);
        // Quality has been set to 100 on the seek bar; saving starts the export and shows the
        // processing panel.
        click(dialogView(R.id.btn_save));
        View progress = editor.findViewById(R.id.wg_video_processing);
        assertTrue(progress.isShown());
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        File video = (File) shadowOf(editor).getNextStartedActivity().getSerializableExtra("savedImageFile");
        // After the export, the percent text still holds its last value, a positive number after
        // "% ".
        assertTrue(((TextView) editor.findViewById(R.id.tv_video_processing_percent)).getText().toString().matches("% [1-9][0-9]*"));
        assertFalse(progress.isShown());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getUri());
        // One ffmpeg run composes the four inputs, with the clip's sound, at the CRF of quality 100.
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("EditorActivity");
        // Counts the ffmpeg log lines the app writes under its tag: input headers, the clip's
        // audio stream, and the encoder line carrying crf=18.0.
        assertEquals(Arrays.asList(4L, 1L, 1L), Arrays.asList(log.stream().filter(l -> l.msg.startsWith("Input #")).count(),
                log.stream().filter(l -> l.msg.contains("Stream #0:1(und): Audio")).count(), log.stream().filter(l -> l.msg.contains(" crf=18.0 ")).count()));

        File frame = new File(editor.getCacheDir(), "frame.png");
        // Extracts the output's first frame with the host's ffmpeg so its pixels can be read.
        ffmpeg("-i", video.getPath(), "-frames:v", "1", frame.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        // 432x768 is 40% of 1080x1920, the standard tier on this screen.
        assertEquals(Arrays.asList(432, 768), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
        // The blue clip fills its frame's place, scaled to the export; the background lies around.
        int[] origin = new int[2], at = new int[2];
        wrapper.getLocationInWindow(origin);
        player.getLocationInWindow(at);
        // Positions are measured relative to the wrapper and scaled to export pixels by the width
        // ratio.
        double scale = 432.0 / wrapper.getWidth();
        // The player's left and right edges and its vertical middle, in export pixels.
        int left = (int) Math.round((at[0] - origin[0]) * scale), right = (int) Math.round((at[0] - origin[0] + player.getWidth()) * scale);
        int y = (int) Math.round((at[1] - origin[1] + player.getHeight() / 2) * scale);
        // Samples 3 or 4 px inside each edge must be blue, while those just outside must have a
        // red level within 16 of the background's.
        for (int x : new int[]{left + 3, right - 4}) assertTrue(Color.blue(bitmap.getPixel(x, y)) > 200 && Color.green(bitmap.getPixel(x, y)) < 60);
        for (int x : new int[]{left - 4, right + 3}) assertTrue(Math.abs(Color.red(bitmap.getPixel(x, y)) - 0xC8) < 16);
    }

    @Test
    public void videoExportCancelsAndLeavesNoFile() throws Exception {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        // A 60 s clip at 25 fps has 1500 frames, which leaves time to cancel partway through.
        pickVideo(editor, 60);
        click(editor, R.id.menu_save);
        click(dialogView(R.id.btn_save));
        // Waits until the output file appears, so ffmpeg is already writing when cancel is tapped.
        await(() -> new File(field(editor, "exportDir") + "/" + field(editor, "outputName")).exists());
        File output = new File(field(editor, "exportDir") + "/" + field(editor, "outputName"));
        click(editor, R.id.btn_video_cancel_processing);
        // Waits until the background pool has no active task, so the run has fully stopped before
        // the checks.
        await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // ffmpeg stopped before the clip's 1500th frame.
        assertTrue(ShadowLog.getLogsForTag("EditorActivity").stream().noneMatch(l -> l.msg.matches("frame= *1500 .*")));
        assertFalse(output.exists());
        assertFalse(editor.findViewById(R.id.wg_video_processing).isShown());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void videoExportEndsOnceTheAppComesBackFromTheBackground() throws Exception {
        // The controller lets the test pause and resume the screen while the export runs.
        ActivityController<EditorActivity> screen = editorScreen("Autumn", "template_autumn_1");
        EditorActivity editor = screen.get();
        idle();
        pickVideo(editor, 1);
        click(editor, R.id.menu_save);
        click(dialogView(R.id.btn_save));
        // Polls for up to 400 × 25 ms, 10 s, until outputName ends in .mp4, the point at which the
        // export has started its run.
        for (int i = 0; i < 400 && !(field(editor, "outputName") + "").endsWith(".mp4"); i++) {
            Thread.sleep(25);
            idle();   // the clock stands, so the export's poller has not run yet
        }
        ActivityManager manager = (ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> foreground = manager.getRunningAppProcesses();
        // An empty process list during pause makes the app count as backgrounded; restoring the
        // list before resume brings it back, after which the finished export must still open the
        // preview.
        shadowOf(manager).setProcesses(new ArrayList<>());
        screen.pause();
        shadowOf(manager).setProcesses(foreground);
        screen.resume();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertFalse(editor.findViewById(R.id.wg_video_processing).isShown());
    }

    @Test
    public void resolutionTiersFollowMaxResolution() throws Exception {
        EditorActivity editor = openEditor("Autumn", "template_autumn_1");
        pickPhoto(editor);
        Field maxResolution = EditorActivity.class.getDeclaredField("maxResolution");
        maxResolution.setAccessible(true);
        // Pairs of maxResolution and expected standard width: 432, 648, 864, 1080 and 1296 are 40,
        // 60, 80, 100 and 120% of 1080, and 6499 and 6500 fall into different tiers.
        int[][] tiers = {{1500, 432}, {2500, 648}, {4500, 864}, {6499, 1080}, {6500, 1296}};
        for (int[] tier : tiers) {
            maxResolution.setInt(editor, tier[0]);
            assertEquals(tier[1], export(editor, R.id.btn_standard).getIntExtra("savedWidth", 0));
        }
    }

    /**
     * Collects every JSON key a model class can read: each SerializedName value plus its
     * alternates. Unannotated fields are skipped, so their Java names do not count.
     */
    private static List<String> keys(Class<?> model) {
        List<String> keys = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            SerializedName name = field.getAnnotation(SerializedName.class);
            if (name == null) continue;
            keys.add(name.value());
            keys.addAll(Arrays.asList(name.alternate()));
        }
        return keys;
    }

    @Test
    public void savedDraftReopensWithWhatItHeldUnderTheKeysItIsReadBy() throws Exception {
        EditorActivity editor = openEditor("Brush", "template_brush_4");
        pickPhoto(editor);
        String assets = Environment.getExternalStorageDirectory() + "/Android/data/" + editor.getPackageName();
        // Sticker and background files placed in the app's hidden download folders.
        png(new File(assets + "/.Stickers/star.png"), Color.YELLOW);
        png(new File(assets + "/.Backgrounds/paper.png"), Color.GREEN);
        editor.downloadFile("Stickers", "star.png", "", 7);   // already downloaded: applied at once
        editor.downloadFile("Backgrounds", "paper.png", "", 8);
        idle();
        String photo = ((List<PhotoView>) field(editor, "photos")).get(0).getPhotoPath();
        // Records the overlay colour and saturation so they can be compared after reopening.
        int overlap = editor.overlapConfig.getColor(), shade = editor.overlapConfig.getSaturationPosition();

        click(editor, R.id.menu_close);
        // Positive saves the draft, and the editor then finishes.
        click(dialogView(R.id.btn_positive));
        await(editor::isFinishing);
        File[] saved = new File(assets + "/drafts/Json").listFiles();
        String json = new String(Files.readAllBytes(saved[0].toPath()));
        Draft draft = new Gson().fromJson(json, Draft.class);
        // A bare activity opens the draft the way the drafts list does, through AppUtil with the
        // storage permission.
        Activity myDrafts = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.checkPermissionAndOpenDraft(myDrafts, STORAGE, draft.templateCategory, draft.templateName, draft.savePath);
        EditorActivity reopened = Robolectric.buildActivity(EditorActivity.class, shadowOf(myDrafts).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Brush", ((List<TextStickerView>) field(reopened, "texts")).get(0).getText());
        assertEquals(assets + "/.Stickers/star.png", ((List<StickerWidget>) field(reopened, "stickers")).get(0).getStickerPath());
        assertEquals(assets + "/.Backgrounds/paper.png", field(reopened, "bgPhoto"));
        assertEquals(photo, ((List<PhotoView>) field(reopened, "photos")).get(0).getPhotoPath());
        // a touch on a text rebinds the frames after 1.5 s; the draft's photo is not added again
        TextStickerView title = ((List<TextStickerView>) field(reopened, "texts")).get(0);
        RectF box = field(title, "contentRect");
        title.getTextCenterY();
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // Two seconds of looper time covers the 1.5 s delay before the frames are rebound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((List<PhotoView>) field(reopened, "photos")).size());
        assertEquals(overlap, reopened.overlapConfig.getColor());
        assertEquals(shade, reopened.overlapConfig.getSaturationPosition());
        JsonObject written = new Gson().fromJson(json, JsonObject.class);
        // Exactly one JSON file was written for this draft.
        assertEquals(1, saved.length);
        // Every key written must be one the Draft classes read, by name or by alternate, at the
        // top level and in the first text and sticker.
        assertTrue(keys(Draft.class).containsAll(written.keySet()));
        assertTrue(keys(Draft.TextItem.class).containsAll(written.getAsJsonArray("texts").get(0).getAsJsonObject().keySet()));
        assertTrue(keys(Draft.StickerItem.class).containsAll(written.getAsJsonArray("stickers").get(0).getAsJsonObject().keySet()));
    }
}
