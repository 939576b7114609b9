/*
 * Drives the editor's sticker screen under Robolectric the way a user would, then checks what the
 * screen lists and what lands on the canvas. openStickers opens the editor only once per test and
 * reopens the sticker fragment from the toolbar on each call. The view, list, shown and items
 * helpers look into that fragment, and pick clicks a row and waits for a new StickerWidget on the
 * canvas. Most tests start the asset server first because the lists are expected to fill from it.
 * The offline tests stop the server and rely on what an earlier pick or saved preferences left
 * behind.
 */
package com.gardera.postylish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.Sticker;
import com.gardera.postylish.fragments.StickersFrag;
import com.gardera.postylish.utils.PrefsUtil;
import com.gardera.postylish.widgets.StickerWidget;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker jobs as a user does them: the editor's add-sticker button opens the sticker screen
 * over the asset server's stickers (stubs/data/stickers.tsv); a picked one downloads and lands on
 * the canvas, where its handles move, scale, rotate and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest extends AppTestSupport {
    /**
     * Kept across openStickers calls within one test, so reopening the sticker screen reuses the
     * same editor and canvas instead of opening a new one.
     */
    private EditorActivity editor;
    /**
     * Reassigned on every openStickers, because each opening may put a new fragment into
     * fl_fragment.
     */
    private StickersFrag frag;

    private void openStickers() {
        if (editor == null) editor = openEditor("Brush", "template_brush_1");
        click(editor, R.id.menu_sticker);
        // Looked up in the fl_fragment container after the click; the cast assumes the menu click
        // put a StickersFrag there.
        frag = (StickersFrag) editor.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private View view(int id) {
        return frag.getView().findViewById(id);
    }

    private RecyclerView list(int id) {
        View view = view(id);
        // Some ids name a wrapper view rather than a RecyclerView; in that case the list is taken
        // from the wrapper's recyclerView field.
        return view instanceof RecyclerView ? (RecyclerView) view : field(view, "recyclerView");
    }

    private RecyclerView shown(int id, int count) throws InterruptedException {
        RecyclerView list = list(id);
        // Waits until the adapter holds exactly count items and at least one row is laid out, so
        // that later getChildAt calls find a child to click.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static List<Sticker> items(RecyclerView list) {
        // Reads the adapter's stickers field, the data behind the rows, so tests can check ids and
        // order directly.
        return field(list.getAdapter(), "stickers");
    }

    private void tab(int index) {
        // The click goes to the title view's grandparent rather than the title itself, taken here
        // as the tab's clickable cell.
        click((View) ((SegmentTabLayout) view(R.id.tl_stickers)).getTitleView(index).getParent().getParent());
    }

    private StickerWidget pick(RecyclerView list, int position) throws InterruptedException {
        ViewGroup canvas = editor.findViewById(R.id.fl_img_sticker);
        // The child count before the click marks where the new sticker will sit: it is appended,
        // so it is read back at index before.
        int before = canvas.getChildCount();
        click(list.getChildAt(position));
        // The canvas grows only after the picked sticker has downloaded, so the test waits instead
        // of checking at once.
        await(() -> canvas.getChildCount() > before);
        return (StickerWidget) canvas.getChildAt(before);
    }

    @Test
    public void allStickersShowAndAPickedOneLandsOnTheCanvas() throws Exception {
        startAssetServer();
        openStickers();
        // The same count of 12 is expected in every online test below.
        RecyclerView all = shown(R.id.rv_all_stickers, 12);
        // Three tabs with nothing used yet; a fourth, used tab appears once a sticker has been
        // picked, as usedStickersComeBackWithoutTheNetwork checks.
        assertEquals(3, ((SegmentTabLayout) view(R.id.tl_stickers)).getTabCount());

        StickerWidget sticker = pick(all, 2);
        assertTrue(sticker.getStickerPath().endsWith("/.Stickers/leaf_green.png"));
        // The sticker screen closes itself once a sticker is added.
        assertEquals(View.GONE, editor.findViewById(R.id.fl_fragment).getVisibility());
    }

    @Test
    public void popularFollowsThePeriod() throws Exception {
        startAssetServer();
        openStickers();
        // Picks the sticker at position 4 first so that it counts as used; the popular list below
        // is then expected to hold id 5.
        pick(shown(R.id.rv_all_stickers, 12), 4);
        // Reopens on the same editor, since the pick closed the screen.
        openStickers();
        shown(R.id.rv_all_stickers, 12);
        tab(1);
        await(() -> view(R.id.ll_popular).isShown());
        assertTrue(items(list(R.id.rv_popular_stickers)).stream().anyMatch(s -> s.id == 5));

        MaterialSpinner period = (MaterialSpinner) view(R.id.sp_popular);
        period.expand();
        period.getListView().performItemClick(null, 0, 0);
        // Right after choosing the period, the popular list is hidden while it reloads, and it
        // shows again once it has loaded.
        assertFalse(view(R.id.ll_popular).isShown());
        await(() -> view(R.id.ll_popular).isShown());
        assertEquals("Last 30 days", period.getText().toString());
        // Uses the same preferences file the app saves to, so the check covers both what is shown
        // and that the 30-day popular list was stored.
        SharedPreferences prefs = editor.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        assertTrue(PrefsUtil.loadPopularStickers(prefs, 30).stream().anyMatch(s -> s.id == 5));
    }

    @Test
    public void recentListsTheNewestFirst() throws Exception {
        startAssetServer();
        openStickers();
        tab(2);
        RecyclerView recent = shown(R.id.rv_recently_stickers, 12);
        assertTrue(recent.isShown());
        // Newest first: the highest id leads and id 1 comes last.
        assertEquals(12, items(recent).get(0).id);
        assertEquals(1, items(recent).get(11).id);
    }

    @Test
    public void usedStickersComeBackWithoutTheNetwork() throws Exception {
        startAssetServer();
        openStickers();
        // Picking records the sticker as used and stores its file, which is what lets it come back
        // once the server is stopped.
        pick(shown(R.id.rv_all_stickers, 12), 0);
        stopAssetServer();
        openStickers();
        // A fourth tab, the used one, is present now that a sticker has been used.
        assertEquals(4, ((SegmentTabLayout) view(R.id.tl_stickers)).getTabCount());
        tab(3);
        RecyclerView used = shown(R.id.rv_used_stickers, 1);
        StickerWidget again = pick(used, 0);
        assertTrue(again.getStickerPath().endsWith("/.Stickers/heart_red.png"));
        // Two stickers on the canvas: the one picked online and the one picked again offline.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.fl_img_sticker)).getChildCount());
    }

    @Test
    public void searchSuggestsTagsAndFindsStickers() throws Exception {
        startAssetServer();
        openStickers();
        shown(R.id.rv_all_stickers, 12);
        click(view(R.id.tb_search));
        EditText search = (EditText) view(R.id.et_search);
        RecyclerView suggestions = list(R.id.search_suggestion);

        search.setText("r");
        // One letter is not enough to bring up suggestions.
        assertFalse(suggestions.isShown());
        search.setText("re");
        // The adapter's suggestions field is compared order included, so the ranking of the tags
        // is pinned as well as their set.
        assertEquals(Arrays.asList("red", "nature", "green"), field(suggestions.getAdapter(), "suggestions"));
        search.setText("su");
        // Two tags match su, and the second row is summer.
        await(() -> suggestions.getChildCount() == 2);
        click(suggestions.getChildAt(1));
        // Clicking a suggestion fills the search field with it and hides the suggestion list.
        assertEquals("summer", search.getText().toString());
        assertFalse(suggestions.isShown());
        // Two stickers carry the summer tag, with id 2 first.
        RecyclerView results = shown(R.id.rv_search_stickers, 2);
        assertEquals(2, items(results).get(0).id);
        assertFalse(view(R.id.ll_no_result_found).isShown());

        // The match is case sensitive: Summer finds nothing, so the no-result hint shows.
        search.setText("Summer");
        assertTrue(view(R.id.ll_no_result_found).isShown());
    }

    @Test
    public void cachedStickersPageOnScroll() throws Exception {
        // 45 stickers kept from an earlier visit, within their week: the screen shows them
        // without asking the server, 40 first and the rest once the list is scrolled to its end.
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<Sticker> cached = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            Sticker sticker = new Sticker();
            sticker.id = i;
            // Every cached sticker points at the same image; only id and tags differ, and each tag
            // is unique.
            sticker.path = "uploads/resources/stickers/heart_red.png";
            sticker.tags = "t" + i;
            cached.add(sticker);
        }
        PrefsUtil.saveAllStickers(app.getSharedPreferences("Data Holder", Context.MODE_PRIVATE).edit(), cached);
        ApiController.isTimeToUpdate(app, "AllStickers");
        // 168 hours is a week, so the cached list is still current when the screen opens.
        ApiController.saveExpiry(app, "AllStickers", 168);
        openStickers();
        RecyclerView all = shown(R.id.rv_all_stickers, 40);
        // Scrolling far past the end of the first 40 rows asks for the next page, which brings in
        // the last 5.
        all.scrollBy(0, 100000);
        await(() -> all.getAdapter().getItemCount() == 45);
    }

    @Test
    public void handlesMoveScaleRotateAndDelete() throws Exception {
        startAssetServer();
        openStickers();
        StickerWidget sticker = pick(shown(R.id.rv_all_stickers, 12), 1);
        // These are taken as the sticker's centre: the handles below are reached at offsets of
        // half its side from them.
        float x = sticker.getLayoutX(), y = sticker.getLayoutY();

        drag(sticker, x, y, x + 30, y + 20);
        assertEquals(x + 30, sticker.getLayoutX(), 0.01);
        assertEquals(y + 20, sticker.getLayoutY(), 0.01);
        x += 30;
        y += 20;

        // half is half the side of the scaled sticker, so x + half, y + half is the bottom-right
        // corner where the scale handle is grabbed.
        float half = 64 * sticker.getScale();
        drag(sticker, x + half, y + half, x + 2 * half, y + 2 * half);
        assertEquals(1.2f, sticker.getScale(), 0.01);

        // half is doubled rather than recomputed, on the premise that the corner drag doubled the
        // scale; the next handle is placed from it.
        half *= 2;
        // Dragging from the top-right corner straight down to the bottom-right sweeps a quarter
        // turn clockwise about the centre, since screen y grows downward, hence 90 degrees.
        drag(sticker, x + half, y - half, x + half, y + half);
        assertEquals(90, sticker.getRotate(), 0.01);

        // Turned a quarter clockwise, the top-left corner with the delete handle is at top right.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x + half, y - half));
        // The looper is run so the removal that follows the touch has happened before the count.
        idle();
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.fl_img_sticker)).getChildCount());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Each event goes straight to the view's dispatchTouchEvent with its coordinates as given,
        // so the sticker sees a full down, move, up gesture.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, fromY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void noInternetHintShowsUntilARetryReachesTheServer() throws Exception {
        stopAssetServer();
        openStickers();
        // With the server stopped, the first load fails and the no-internet hint shows.
        await(() -> view(R.id.i_no_internet).isShown());

        startAssetServer();
        // Retry is pressed only after the server is back, so this time the hint hides and the full
        // list loads.
        click(view(R.id.btn_retry));
        await(() -> !view(R.id.i_no_internet).isShown());
        shown(R.id.rv_all_stickers, 12);
    }
}
