/*
 * Tests the editor's photo and video frames end to end: a tap on an empty slot opens the picker,
 * whose answer starts a cropper, whose answer fills the slot or opens the filter screen. Results
 * are passed between activities by hand through Robolectric's started-for-result records and
 * receiveResult, in the order the editor starts them. Real image and video files are written under
 * external storage, videos are made and measured with the ffmpeg and ffprobe commands, and a
 * shadow makes MediaStore decode real bitmaps. Slots, media views and control buttons are reached
 * by child position, so these helpers follow the frame layout's child order.
 */
package com.gardera.postylish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;
import com.gardera.mediapicker.Gallery;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.widgets.PhotoView;
import com.gardera.videocrop.VideoCrop;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;

/** Photo and video frames: the editor's slots with the picker, the croppers and the filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameJobsTest.ImagesMedia.class)
public class FrameJobsTest extends AppTestSupport {
    /** Android's own getBitmap, not Robolectric's blank one, so the crop is seen. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagesMedia {
        /**
         * Decodes whatever the resolver opens for the uri; bytes that BitmapFactory cannot decode
         * give null instead of a bitmap.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }

    /**
     * Reopened before each test, so every test starts with template_brush_2 and all of its slots
     * empty.
     */
    private EditorActivity editor;
    private ViewGroup slot;

    @Before
    public void openTemplate() {
        editor = openEditor("Brush", "template_brush_2");
        slot = slot(0);
    }

    private ViewGroup slot(int index) {
        // Slots are the children of fl_layout's first child, in template order.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_layout)).getChildAt(0)).getChildAt(index);
    }

    /** 0 the photo, 1 the video. */
    private static View media(ViewGroup slot, int index) {
        // Within a slot, the first child's first child holds the photo view and the video player
        // side by side.
        return ((ViewGroup) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    /** 0 the photo controls (delete, filter), 1 the video controls (delete, play, mute). */
    private static View button(ViewGroup slot, int controls, int index) {
        // Slot child 2 holds the control groups, and child 1 is the empty-frame placeholder that
        // opens the picker.
        return ((ViewGroup) ((ViewGroup) slot.getChildAt(2)).getChildAt(controls)).getChildAt(index);
    }

    private static File file(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates Pictures/ or Movies/ under external storage when it is missing, so the write
        // does not fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static File video(String name) throws Exception {
        File file = file("Movies/" + name, new byte[0]);
        // Overwrites the empty file with a 1-second, 160x120, 10 fps test pattern; an exit code
        // other than 0 fails the test, so ffmpeg must be on the PATH.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start().waitFor());
        return file;
    }

    /** Taps the empty slot, answers as the picker does; gives what the editor starts next. */
    private IntentForResult pick(ViewGroup slot, File file) {
        // Child 1 is the placeholder shown while the slot is empty; tapping it makes the editor
        // start the picker for a result.
        click(slot.getChildAt(1));
        IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Gallery.class.getName(), picker.intent.getComponent().getClassName());
        // The picker answers with the chosen file's path in the "filePath" extra.
        return answer(picker, Activity.RESULT_OK, new Intent().putExtra("filePath", file.getPath()));
    }

    private IntentForResult answer(IntentForResult started, int resultCode, Intent result) {
        shadowOf(editor).receiveResult(started.intent, resultCode, result);
        idle();
        // Returns whatever the editor started in reply, usually a cropper, or null when it started
        // nothing.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private IntentForResult answer(IntentForResult started, Activity screen) {
        return answer(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static <T extends Activity> T run(Class<T> screen, IntentForResult started) {
        // Builds the started screen from the exact intent the editor sent, so it receives the
        // editor's extras.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Picks a red 300x200 image and crops it on the crop screen: the filters open. */
    private void cropPhoto() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The crop request code identifies uCrop as the screen started for a picked image.
        IntentForResult crop = pick(slot, file("Pictures/a.png", png.toByteArray()));
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity screen = run(UCropActivity.class, crop);
        // The second child of the crop screen's root layout is tapped; it finishes the screen with
        // the cropped image as its result.
        click(((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        answer(crop, screen);
    }

    /** Picks a video and answers as the crop screen does. */
    private JzvdStd fillVideo(ViewGroup slot, String name) throws Exception {
        IntentForResult crop = pick(slot, video(name));
        // Instead of running the video cropper, this copies a fresh clip to the destination the
        // editor asked for, as if it had been cropped.
        File cropped = new File(crop.intent.getStringExtra("destination"));
        Files.copy(video(name).toPath(), cropped.toPath());
        // Registers a 1000 ms duration with no preparation delay, so the shadow media player can
        // prepare and play this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cropped.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("filePath", cropped.getPath()));
        return (JzvdStd) media(slot, 1);
    }

    private static int icon(View button) {
        // The resource id the button's drawable was loaded from tells which icon it shows.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /** The colour a button shows at its middle, as the screen draws it. */
    private static int shown(View button) {
        // The button must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(screen));
        return screen.getPixel(button.getWidth() / 2, button.getHeight() / 2);
    }

    @Test
    public void pickedPhotoIsCroppedToTheFrameAndOpensTheFilters() throws Exception {
        cropPhoto();
        View placeholder = slot.getChildAt(1);
        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        // The cropped photo must match the frame's aspect ratio to within 0.02; for example, a
        // 600x400 frame accepts 1.48 to 1.52.
        assertEquals((float) placeholder.getWidth() / placeholder.getHeight(), (float) photo.getWidth() / photo.getHeight(), 0.02);
    }

    @Test
    public void filterDoneFillsTheFrameWithTheFilteredPhoto() throws Exception {
        cropPhoto();
        RecyclerView filters = editor.findViewById(R.id.rv_menu_filters);
        // Position 2 in the filter list is applied before confirming with done.
        click(filters.findViewHolderForAdapterPosition(2).itemView);   // Hudson: half the saturation
        click(editor, R.id.tb_done);

        PhotoView photo = (PhotoView) media(slot, 0);
        assertTrue(photo.isShown());
        assertFalse(slot.getChildAt(1).isShown());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPhotoPath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The red source, filtered, is expected to read about 155 red and 27 green at its centre,
        // each within 4.
        assertEquals(155, Color.red(pixel), 4);
        assertEquals(27, Color.green(pixel), 4);
    }

    @Test
    public void deleteEmptiesThePhotoFrameSoSaveAsksToFillIt() throws Exception {
        // Slot 1 is filled first, so after the delete slot 0 is the only empty frame, and that is
        // what makes save refuse.
        fillVideo(slot(1), "a.mp4");
        cropPhoto();
        click(editor, R.id.tb_done);
        // Tapping the photo shows its controls; delete and filter must draw in different colours.
        click(media(slot, 0));
        assertNotEquals(shown(button(slot, 0, 0)), shown(button(slot, 0, 1)));
        click(button(slot, 0, 0));

        assertFalse(media(slot, 0).isShown());
        assertTrue(slot.getChildAt(1).isShown());
        click(editor, R.id.menu_save);
        assertEquals(editor.getString(R.string.MSG_FILL_FRAMES), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedVideoIsCroppedToTheFrameByFfmpeg() throws Exception {
        IntentForResult crop = pick(slot, video("clip.mp4"));
        // Videos use request code 10 instead of uCrop's request code.
        assertEquals(10, crop.requestCode);
        VideoCrop screen = run(VideoCrop.class, crop);
        click(screen, R.id.btn_crop);
        // The crop runs in the background, so the test waits for the screen to finish before
        // passing its result back.
        await(screen::isFinishing);
        answer(crop, screen);

        JzvdStd player = (JzvdStd) media(slot, 1);
        assertTrue(player.isShown());
        View placeholder = slot.getChildAt(1);
        assertFalse(placeholder.isShown());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0",
                player.getVideoPath()).start();
        // ffprobe prints "width,height"; the expected size is the placeholder's with each side
        // rounded down to an even number, e.g. 301x201 becomes "300,200".
        assertEquals((placeholder.getWidth() & ~1) + "," + (placeholder.getHeight() & ~1), new Scanner(probe.getInputStream()).next());
    }

    @Test
    public void playAndPauseButtonDrivesTheVideo() throws Exception {
        JzvdStd player = fillVideo(slot, "clip.mp4");
        click(player);
        View play = button(slot, 1, 1);
        // A set of the colours shown by delete, play and sound-on; the pause colour added after
        // the tap must make four distinct ones.
        HashSet<Integer> colours = new HashSet<>(Arrays.asList(shown(button(slot, 1, 0)), shown(play), shown(button(slot, 1, 2))));
        click(play);
        colours.add(shown(play));
        assertEquals(4, colours.size()); // delete, play, pause and sound on, told apart
        assertEquals(JzvdStd.STATE_PLAYING, player.state);
        assertFalse(player.thumbImageView.isShown());
        assertEquals(R.drawable.icon_pause_filled, icon(play));
        click(play);
        assertEquals(JzvdStd.STATE_PAUSE, player.state);
        assertEquals(R.drawable.icon_play_filled, icon(play));
    }

    @Test
    public void muteButtonTogglesTheSound() throws Exception {
        JzvdStd player = fillVideo(slot, "clip.mp4");
        click(player);
        View mute = button(slot, 1, 2);
        int soundOn = shown(mute);
        click(mute);
        assertNotEquals(soundOn, shown(mute));
        assertTrue(player.isVideoMuted());
        assertEquals(R.drawable.icon_volume_off, icon(mute));
        click(mute);
        assertFalse(player.isVideoMuted());
        assertEquals(R.drawable.icon_volume_up, icon(mute));
    }

    @Test
    public void deleteStopsAndEmptiesTheVideoFrame() throws Exception {
        JzvdStd player = fillVideo(slot, "clip.mp4");
        // Tapping the player shows its controls, so the play and delete buttons can be used.
        click(player);
        click(button(slot, 1, 1));
        click(button(slot, 1, 0));
        assertFalse(player.isShown());
        assertTrue(slot.getChildAt(1).isShown());
        assertNull(player.getVideoPath());
        assertEquals(JzvdStd.STATE_PAUSE, player.state);
    }

    @Test
    public void laterVideosStartMutedAndPickingPausesThePlayingOne() throws Exception {
        JzvdStd first = fillVideo(slot, "a.mp4");
        click(first);
        click(button(slot, 1, 1));
        JzvdStd second = fillVideo(slot(1), "b.mp4");
        // Filling a second slot pauses the video that was playing, keeps its sound, and starts the
        // new one muted.
        assertEquals(JzvdStd.STATE_PAUSE, first.state);
        assertFalse(first.isVideoMuted());
        assertTrue(second.isVideoMuted());
    }

    @Test
    public void cancelledPickClosedFiltersOrUnreadableImageLeaveTheFrameEmpty() throws Exception {
        click(slot.getChildAt(1));
        // A cancelled pick starts nothing further, so answer returns null.
        assertNull(answer(shadowOf(editor).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null));
        // Advances the clock a second so delayed work from the previous tap on this slot has run
        // before it is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cropPhoto();
        // Closing the filter screen instead of confirming leaves the photo unused and the frame
        // empty.
        click(editor, R.id.tb_close);
        assertFalse(editor.findViewById(R.id.fl_fragment).isShown());
        assertFalse(media(slot, 0).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three bytes that are no image at all go through the real crop screen, which answers with
        // a decoding error shown as a toast.
        IntentForResult crop = pick(slot, file("Pictures/broken.png", new byte[]{1, 2, 3}));
        answer(crop, run(UCropActivity.class, crop));
        assertEquals("The image cannot be decoded", ShadowToast.getTextOfLatestToast());
        assertTrue(slot.getChildAt(1).isShown());
    }

    @Test
    public void failedVideoCropStaysOpenAndCancelReturnsNothing() throws Exception {
        IntentForResult crop = pick(slot, file("Movies/broken.mp4", new byte[]{1, 2, 3}));
        VideoCrop screen = run(VideoCrop.class, crop);
        click(screen, R.id.btn_crop);
        // The spinner going away marks the end of the failed ffmpeg run; the screen must stay open
        // and show the error.
        await(() -> !screen.findViewById(R.id.pb_crop).isShown());
        assertFalse(screen.isFinishing());
        assertEquals(editor.getString(R.string.MSG_SOMETHING_WRONG), ShadowToast.getTextOfLatestToast());

        click(screen, R.id.btn_cancel);
        // Cancel finishes the crop screen with nothing for the editor, so the slot stays empty and
        // the player hidden.
        answer(crop, screen);
        assertTrue(slot.getChildAt(1).isShown());
        assertFalse(media(slot, 1).isShown());
    }
}
