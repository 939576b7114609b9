/*
 * Drives the home screen end to end under Robolectric with native graphics. home() runs the launch
 * screen, lets one second of main-looper time pass, and builds the main screen from the intent the
 * launch screen started. Helpers tap tabs, find list items by adapter position, and write PNG
 * posts and draft JSON files where the lists read them, so each test seeds its files before
 * calling home(). Most tests check the intents a screen starts; when the next screen's content
 * matters, they build the editor or preview themselves from that intent. The last test checks the
 * analytics preference on its own.
 */
package com.gardera.postylish;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.activities.LaunchScreenActivity;
import com.gardera.postylish.activities.MainActivity;
import com.gardera.postylish.activities.PreviewActivity;
import com.gardera.postylish.fragments.TemplatesDetailFrag;
import com.gardera.postylish.models.Draft;
import com.gardera.postylish.utils.PrefsUtil;
import com.gardera.postylish.widgets.TextStickerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

/**
 * The home screen's jobs from the launcher: the theme rows and one theme's list, a template opened
 * in the editor, My drafts, My posts, the preview with its file info and share buttons, then the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends AppTestSupport {

    /**
     * Goes through the launch screen as a user would, so the main screen is built from the exact
     * intent the launch screen sent rather than from a fresh one.
     */
    private static MainActivity home() {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // Advances the paused main looper by one second so the launch screen's timed step can run;
        // the assertion below fails if finishing takes longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launch.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // Runs the work the new screen posted, so its lists are filled before a test reads them.
        idle();
        return main;
    }

    /** Taps a tab of the home screen's tab bar and gives back the list of the page it shows. */
    private static RecyclerView tab(MainActivity main, int position, int list) {
        // The tab bar's first child holds the tab views, so one position picks both the tab and
        // the pager page; the click goes through the tab view as a tap would.
        click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(0)).getChildAt(position));
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(position, pager.getCurrentItem());
        // Looks up the list in the pager child at the tab's index, which relies on the pager
        // keeping its children in page order.
        return ((ViewGroup) pager.getChildAt(position)).findViewById(list);
    }

    /** A view of the page that holds the list. */
    private static View onPage(RecyclerView list, int id) {
        // Searches from the list's parent, so the id must belong to a sibling of the list or a
        // view inside one.
        return ((View) list.getParent()).findViewById(id);
    }

    private static View item(RecyclerView list, int position) {
        // A holder exists only for positions that are laid out, so a position off screen gives
        // null here and the itemView access throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Writes a blank ARGB_8888 bitmap as a lossless PNG, making the parent folders first because a
     * fresh test file system has none. Tests also use it for .txt, .mp4 and .json names, whose
     * bytes are then PNG data.
     */
    private static File png(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A draft file with its thumbnail, where and as the editor's save writes them. */
    private static Draft draft(String template, long time) throws IOException {
        // The app's external data folder: each draft's thumbnail sits in a folder named after the
        // draft, and every draft's JSON sits in drafts/Json.
        String dir = Environment.getExternalStorageDirectory() + "/Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/drafts/";
        Draft draft = new Draft();
        // Joins template and time, so template_christmas_1 with 1000000 gives
        // template_christmas_11000000; two drafts of one template at different times get different
        // folders.
        draft.draftName = template + time;
        draft.templateName = template;
        draft.templateCategory = "Christmas";
        draft.thumbnail = png(new File(dir + draft.draftName, template + "-thumbnail-" + time + ".png"), 60, 90).getPath();
        draft.savePath = dir + "Json/" + template + "-" + time + ".json";
        new File(dir + "Json").mkdirs();
        try (FileWriter writer = new FileWriter(draft.savePath)) {
            writer.write(new Gson().toJson(draft));
        }
        // The file's modified time decides the drafts tab's order: with 1000000 and 2000000 ms,
        // the second draft is listed first.
        new File(draft.savePath).setLastModified(time);
        return draft;
    }

    private static View popup() {
        // Popups are tracked on the application's shadow, not the activity's; taking the latest
        // one means each share tap reads the popup it has just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static File posts() {
        // Public Pictures/Postylish, the folder the My posts tab lists.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Postylish");
    }

    @Test
    public void launchOpensHomeWithThemeRowsAndThemeList() {
        MainActivity main = home();
        RecyclerView rows = main.findViewById(R.id.rv_templates);
        // The theme rows come from the app's own data: 15 rows, with Christmas first.
        assertEquals(15, rows.getAdapter().getItemCount());
        assertEquals("Christmas", ((TextView) item(rows, 0).findViewById(R.id.tv_title)).getText().toString());

        // Tapping the second row puts that theme's detail fragment in fl_detail. Its title is
        // Summer, and its items are named by theme and number.
        click(item(rows, 1));
        TemplatesDetailFrag detail = (TemplatesDetailFrag) main.getSupportFragmentManager().findFragmentById(R.id.fl_detail);
        assertEquals("Summer", detail.tbTitle.getText().toString());
        assertEquals("Summer 2", ((TextView) item(detail.rvTemplates, 1)).getText().toString());

        // Back removes the detail fragment instead of hiding it, so it can no longer be found by
        // id.
        click(detail.getView().findViewById(R.id.tb_back));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_detail));

        // the rows' page built again, as a pager builds a page it let go: the rows stay 15
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getItem(0);
        // Detach followed by attach destroys the page's view and builds it again on the same
        // fragment object; the count must stay 15, which shows the rows are not added a second
        // time.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(15, ((RecyclerView) page.getView().findViewById(R.id.rv_templates)).getAdapter().getItemCount());
    }

    @Test
    public void tileOpensTemplateInEditor() {
        MainActivity main = home();
        // Tiles are a nested list inside each theme row; the first tile of the Christmas row opens
        // template_christmas_1.
        RecyclerView tiles = item(main.<RecyclerView>findViewById(R.id.rv_templates), 0).findViewById(R.id.item_recycler_view);
        click(item(tiles, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Christmas", intent.getStringExtra("category"));
        assertEquals("template_christmas_1", intent.getStringExtra("template"));

        // The editor is built from the very intent the tile started, so the category and template
        // extras reach it exactly as sent.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        // Reads the editor's texts field by name, so renaming that field breaks this test.
        List<TextStickerView> texts = field(editor, "texts");
        assertEquals("Christmas", texts.get(0).getText());
        assertEquals("Your story starts here", texts.get(1).getText());
    }

    @Test
    public void myDraftsOpenSelectCancelDelete() throws IOException {
        // The times are milliseconds and become the files' modified dates, so newer must be listed
        // at position 0.
        Draft older = draft("template_christmas_1", 1000000);
        Draft newer = draft("template_christmas_2", 2000000);
        MainActivity main = home();
        RecyclerView list = tab(main, 1, R.id.rv_drafts);
        assertEquals(2, list.getAdapter().getItemCount());

        // A plain tap opens the newer draft in the editor; the draft flag and its JSON path tell
        // the editor to read the saved state instead of a blank template.
        click(item(list, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("template_christmas_2", intent.getStringExtra("template"));
        assertTrue(intent.getBooleanExtra("draft", false));
        assertEquals(newer.savePath, intent.getStringExtra("savePath"));

        View bar = onPage(list, R.id.wg_checked_list);
        // A long press starts selection mode and shows the checked bar; cancel must hide the bar
        // and clear the check mark on the pressed item.
        item(list, 1).performLongClick();
        idle();
        assertEquals(VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.btn_cancel));
        assertEquals(GONE, bar.getVisibility());
        assertEquals(GONE, item(list, 1).findViewById(R.id.rl_checked).getVisibility());

        item(list, 1).performLongClick();
        idle();
        // In selection mode a tap toggles the check instead of opening the draft, so both drafts
        // are selected before delete: item 1 by the long press, item 0 by the tap.
        click(item(list, 0));
        assertEquals(VISIBLE, item(list, 0).findViewById(R.id.rl_checked).getVisibility());
        click(bar.findViewById(R.id.btn_delete));
        // Delete removes both JSON files and the thumbnail's folder; the list then empties, the
        // bar hides and the empty-state add button shows.
        assertFalse(new File(older.savePath).exists() || new File(newer.savePath).exists());
        assertFalse(new File(older.thumbnail).getParentFile().exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(GONE, bar.getVisibility());
        assertEquals(VISIBLE, onPage(list, R.id.ll_add_btn).getVisibility());
    }

    @Test
    public void myPostsOpenInPreviewSelectDelete() throws IOException {
        // A 120x200 post; the list takes the size from the file itself and passes it on as extras.
        File photo = png(new File(posts(), "story.png"), 120, 200);
        MainActivity main = home();
        RecyclerView list = tab(main, 2, R.id.rv_stories);

        click(item(list, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The preview receives the File itself, and File equality compares paths.
        assertEquals(photo, intent.getSerializableExtra("savedImageFile"));
        assertEquals(120, intent.getIntExtra("savedWidth", 0));
        assertEquals(200, intent.getIntExtra("savedHeight", 0));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals(VISIBLE, preview.findViewById(R.id.iv_preview).getVisibility());
        // When the preview is opened from My posts, its home button stays hidden.
        assertEquals(GONE, preview.findViewById(R.id.tb_home).getVisibility());

        // A long press selects the only post; the page's delete button then removes the file from
        // storage and from the list.
        item(list, 0).performLongClick();
        idle();
        click(onPage(list, R.id.btn_delete));
        assertFalse(photo.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void previewShowsFileInfoAndShares() throws IOException {
        File photo = png(new File(posts(), "story.png"), 120, 200);
        // The extras claim 1080x1920 while the file is 120x200, so the info popup must show the
        // sizes from the extras, not the decoded ones.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("savedImageFile", photo).putExtra("savedWidth", 1080).putExtra("savedHeight", 1920);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        click(preview, R.id.tb_info);
        assertEquals("Dimension: 1080 x 1920", ((TextView) popup().findViewById(R.id.tv_dimension)).getText().toString());

        // each button hands the post on through the app's provider, as a device requires
        for (int button : new int[]{R.id.fab_instagram, R.id.fab_snapchat, R.id.fab_facebook, R.id.fab_messenger,
                R.id.fab_whatsapp, R.id.fab_pinterest, R.id.fab_gmail, R.id.fab_other}) {
            // Opens the share popup again for each target and taps one button in it.
            click(preview, R.id.tb_share);
            click(popup().findViewById(button));
            Intent share = shadowOf(preview).getNextStartedActivity();
            // One target is pinned to its app's package, so the send goes straight to that app.
            if (button == R.id.fab_whatsapp) assertEquals("com.whatsapp", share.getPackage());
            // The generic button wraps the send in a chooser, so the inner intent is the one
            // checked.
            if (button == R.id.fab_other) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            Uri post = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream must be a content URI served by the app's provider, and its type and
            // bytes must match the file.
            assertEquals("content", post.getScheme());
            assertEquals("image/png", preview.getContentResolver().getType(post));
            try (InputStream shared = preview.getContentResolver().openInputStream(post)) {
                // The buffer is one byte longer than the file, so a read count equal to the file's
                // length shows the provider served the file's bytes with none added.
                assertEquals(photo.length(), shared.read(new byte[(int) photo.length() + 1]));
            }
        }

        // Home starts the main screen and finishes the preview.
        click(preview, R.id.tb_home);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void draftsListNewestFirstSkipsUnreadableAndDropsQuickRetap() throws Exception {
        draft("template_christmas_1", 1000000);
        Draft newer = draft("template_christmas_2", 2000000);
        // A file in the Json folder that does not parse as a draft must be skipped, which leaves
        // two drafts.
        png(new File(new File(newer.savePath).getParent(), "broken.json"), 1, 1);
        MainActivity main = home();
        RecyclerView list = tab(main, 1, R.id.rv_drafts);
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening the older draft starts the adapter's retap window; a tap on the other draft
        // inside that window starts nothing.
        click(item(list, 1));
        assertEquals("template_christmas_1", shadowOf(main).getNextStartedActivity().getStringExtra("template"));
        click(item(list, 0));
        assertNull(shadowOf(main).getNextStartedActivity());
        Thread.sleep(3000); // the adapter reads the wall clock
        // After the window has passed, the same tap opens the newer draft.
        click(item(list, 0));
        assertEquals("template_christmas_2", shadowOf(main).getNextStartedActivity().getStringExtra("template"));
    }

    @Test
    public void postsListOnlyPhotosAndVideosAndVideoOpensInPreview() throws IOException {
        // A .txt file is left out; clip.mp4 counts as a video by its name even though its bytes
        // are PNG.
        png(new File(posts(), "notes.txt"), 1, 1);
        File video = png(new File(posts(), "clip.mp4"), 1, 1);
        // The video's width and height come from metadata registered for its path, which is what
        // the list reads for a video.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        MainActivity main = home();
        RecyclerView list = tab(main, 2, R.id.rv_stories);
        assertEquals(1, list.getAdapter().getItemCount());

        click(item(list, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(720, intent.getIntExtra("savedWidth", 0));
        assertEquals(1280, intent.getIntExtra("savedHeight", 0));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // A video post opens in the preview's video view.
        assertEquals(VISIBLE, preview.findViewById(R.id.vv_preview).getVisibility());
    }

    @Test
    public void analyticsCountAsEnabledUntilTheUserChooses() {
        // Uses the app's preferences file name; while nothing is stored there, analytics counts as
        // enabled.
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        assertTrue(PrefsUtil.isAnalyticsEnabled(prefs));
        // Writes through an editor, then reads back from a fresh lookup of the same file to show
        // the value was stored.
        PrefsUtil.setAnalyticsEnabled(context, prefs.edit(), false);
        assertFalse(PrefsUtil.isAnalyticsEnabled(context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE)));
        PrefsUtil.setAnalyticsEnabled(context, prefs.edit(), true);
        assertTrue(PrefsUtil.isAnalyticsEnabled(prefs));
    }
}
