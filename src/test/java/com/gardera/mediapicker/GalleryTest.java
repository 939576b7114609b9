/*
 * Robolectric tests for the Gallery picker activity, run against a media provider over files
 * written in setUp. Each test opens Gallery with an intent mode and idles the main looper. It lays
 * out the RecyclerViews at a fixed 1080x1920 so rows exist, and taps rows with synthetic touch
 * events. The tests check the album and video lists, which image a tap returns, how back steps out
 * of an open album, the tabs for a one-page mode, and the result after the activity is recreated.
 */
package com.gardera.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Files whose paths the assertions compare with the picked result.
     */
    private File olderTrip, newerTrip, cameraImage;

    @Before
    public void setUp() throws IOException {
        // Registers MediaProvider under the media authority, so media queries made during the test
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Storage permission is granted before any activity opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // Times in seconds: Trips holds the oldest (1000) and the newest (3000) image, and Camera
        // one at 2000, so newest first puts b.png ahead of a.png.
        olderTrip = media(new File(root, "Pictures/Trips/a.png"), 1000);
        newerTrip = media(new File(root, "Pictures/Trips/b.png"), 3000);
        cameraImage = media(new File(root, "DCIM/Camera/c.png"), 2000);
        // The one video, which the video page is expected to list.
        media(new File(root, "Movies/clip.mp4"), 4000);
        // the app's own draft files, which a device's media store leaves out
        media(new File(root, "Android/data/com.gardera.postylish/drafts/draft-1/a.png"), 5000);
    }

    private static File media(File file, long seconds) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // setLastModified takes milliseconds, so 1000 seconds become 1,000,000 ms.
        file.setLastModified(seconds * 1000);
        return file;
    }

    private static ActivityController<Gallery> open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery.class)
                .putExtra("title", "Pick").putExtra("mode", mode);
        ActivityController<Gallery> controller = Robolectric.buildActivity(Gallery.class, intent).setup();
        // Runs the work that setup posted to the main looper before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView recycler(View root, int id) {
        RecyclerView recyclerView = root.findViewById(id);
        // An exact 1080x1920 measure and layout makes the RecyclerView create and place its rows,
        // so findViewByPosition can return them.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    /**
     * The row must be laid out, or findViewByPosition returns null and this throws.
     */
    private static void tap(RecyclerView recyclerView, int position) {
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the row centre make a tap; idling afterwards lets the
        // click handling and any posted work run.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView recyclerView, int position, int id) {
        return ((android.widget.TextView) recyclerView.getLayoutManager().findViewByPosition(position)
                .findViewById(id)).getText().toString();
    }

    @Test
    public void picksTheTappedImageOfAnAlbumNewestFirst() {
        Gallery gallery = open(0).get();
        ViewPager pager = gallery.findViewById(ViewIds.viewPager);
        // Mode 0 gives two pages, with videos on the second.
        assertEquals(2, pager.getAdapter().getCount());

        RecyclerView albums = recycler(gallery.findViewById(ViewIds.viewPager), ViewIds.albumRecycler);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Only Trips and Camera are albums, since the draft folder and the Movies clip are not,
        // and Trips is listed first.
        assertEquals("Trips", text(albums, 0, ViewIds.txtFolderName));
        assertEquals("Camera", text(albums, 1, ViewIds.txtFolderName));

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = recycler(pager.getChildAt(1), ViewIds.mediaRecycler);
        // Only the mp4 shows on the video page.
        assertEquals(1, videos.getAdapter().getItemCount());

        tap(albums, 0);
        RecyclerView images = recycler(gallery.findViewById(ViewIds.fragmentContainer), ViewIds.mediaRecycler);
        // Opening Trips fills the grid in the fragment container with its two images; the draft
        // a.png under Android/data is not among them.
        assertEquals(2, images.getAdapter().getItemCount());
        tap(images, 0);

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Position 0 has to be b.png, the newer image, and it comes back under filePath, the key
        // VideoCrop also uses.
        assertEquals(newerTrip.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void backClosesTheGridThenCancels() {
        Gallery gallery = open(0).get();
        // Opening an album shows the fragment container.
        tap(recycler(gallery.findViewById(ViewIds.viewPager), ViewIds.albumRecycler), 1);
        View container = gallery.findViewById(ViewIds.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());

        gallery.onBackPressed();
        // The first back only hides the open grid and keeps the activity; the second finishes it
        // with RESULT_CANCELED.
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(!gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    @Test
    public void aModeOfOnePageShowsOnlyItsTab() {
        // Mode 2 builds one page, whose single tab is titled Videos.
        Gallery gallery = open(2).get();
        CommonTabLayout tabs = gallery.findViewById(ViewIds.tabLayout);
        assertEquals(1, ((ViewPager) gallery.findViewById(ViewIds.viewPager)).getAdapter().getCount());
        assertEquals(1, tabs.getTabCount());
        assertEquals("Videos", tabs.getTitleView(0).getText().toString());
    }

    @Test
    public void aRecreatedGridGoesBackInsteadOfCrashing() {
        ActivityController<Gallery> controller = open(0);
        tap(recycler(controller.get().findViewById(ViewIds.viewPager), ViewIds.albumRecycler), 0);
        // Recreating the activity with an album grid open must not crash; the new activity is
        // expected to finish with RESULT_CANCELED instead.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
