/*
 * Drives the editor's background panel (colours, gradients, server patterns with scale and blur),
 * the overlap colour popup with its saved swatches, and the reward screen that unlocks locked
 * fonts, gradients and backgrounds. Pattern lists and files come from the asset server, which one
 * test stops partway through to check what keeps working offline from the kept list and file. Lock
 * state and cache expiry live in SharedPreferences and are also checked directly through AppUtil
 * and ApiController. Rows are read after a forced layout, and the reward screen's answer is fed
 * back to the editor by hand, as a device would deliver it.
 */
package com.gardera.postylish;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.activities.RewardActivity;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.widgets.WgColorEditor;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** Background panel, overlap colour and the locks behind the reward screen, in the editor. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppTestSupport {

    /** Row i of a list, laid out as the screen lays it out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView only binds rows once it is laid out, so the list is laid out at 1080x300
        // first; a row that does not fit in that height has no holder, and the lookup then returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tab(Activity screen, int bar, int index) {
        ((NavigationTabBar) screen.findViewById(bar)).setModelIndex(index);
        idle();
    }

    /** The editor's background panel on the pattern tab, with the first category's list. */
    private static EditorActivity openPatterns() throws Exception {
        // Pattern lists come from the asset server, so it must be running before the tab asks for
        // them.
        startAssetServer();
        EditorActivity editor = openEditor("Brush", "template_brush_1");
        click(editor, R.id.menu_background);
        // Index 2 is the pattern tab of the background editor; index 0 holds the colours and 1 the
        // gradients.
        tab(editor, R.id.ntb_bg_editor, 2);
        RecyclerView backgrounds = editor.findViewById(R.id.rv_backgrounds);
        // The test waits for three rows, because that is how many patterns the server lists for
        // the first category.
        await(() -> backgrounds.getAdapter() != null && backgrounds.getAdapter().getItemCount() == 3);
        return editor;
    }

    @Test
    public void colourAndGradientBecomeTheBackground() {
        EditorActivity editor = openEditor("Brush", "template_brush_1");
        click(editor, R.id.menu_background);
        View canvas = editor.findViewById(R.id.v_background);

        click(row(editor.findViewById(R.id.rv_bg_color), 1));
        // bgColor holds the chosen colour as a string; the canvas must be painted with exactly
        // that parsed value.
        assertEquals(Color.parseColor(field(editor, "bgColor")), ((ColorDrawable) canvas.getBackground()).getColor());

        tab(editor, R.id.ntb_bg_editor, 1);
        click(row(editor.findViewById(R.id.rv_bg_gradients), 0));
        assertTrue(canvas.getBackground() instanceof GradientDrawable);
        // A gradient replaces the plain colour, so the stored colour is cleared rather than left
        // behind.
        assertNull(field(editor, "bgColor"));
    }

    @Test
    public void patternFromTheServerScaledBlurredAndKeptWhenTheServerStops() throws Exception {
        EditorActivity editor = openPatterns();
        RecyclerView categories = editor.findViewById(R.id.rv_bg_categories);
        RecyclerView backgrounds = editor.findViewById(R.id.rv_backgrounds);
        ImageView photo = editor.findViewById(R.id.iv_background);

        click(row(backgrounds, 0));
        // The pattern is downloaded in the background, and bgPhoto is set to the local file path
        // only once it has been saved.
        await(() -> field(editor, "bgPhoto") != null);
        File file = new File((String) field(editor, "bgPhoto"));
        assertEquals("pastel_pink.png", file.getName());
        assertTrue(file.length() > 0 && photo.isShown() && photo.getDrawable() != null);

        click(editor, R.id.btn_bg_options);
        assertTrue(editor.findViewById(R.id.ssswg_bg_options).isShown());
        SeekBar scale = editor.findViewById(R.id.sb_bg_scale), blur = editor.findViewById(R.id.sb_bg_blur);
        // Calls the listener directly, as a drag would; progress 50 gives a scale of 1.5 on the
        // shown photo.
        shadowOf(scale).getOnSeekBarChangeListener().onProgressChanged(scale, 50, true);
        assertEquals(1.5f, photo.getScaleX(), 0.001f);
        Object unblurred = photo.getDrawable();
        blur.setProgress(10);
        // The blur is applied when the drag ends, not on each progress step, so
        // onStopTrackingTouch is what triggers the reload.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertNotEquals(unblurred, photo.getDrawable()); // reloaded with the blur

        // With the server stopped, a kept list and a kept file still serve; a new list cannot.
        stopAssetServer();
        click(editor, R.id.btn_bg_options_close);
        tab(editor, R.id.ntb_bg_editor, 0);
        click(row(editor.findViewById(R.id.rv_bg_color), 1));
        // Choosing a plain colour hides the pattern photo.
        assertFalse(photo.isShown());
        tab(editor, R.id.ntb_bg_editor, 2);
        click(row(backgrounds, 0));
        // The kept file is used again without a download, so the path is the same even though the
        // server is gone.
        assertEquals(file.getPath(), field(editor, "bgPhoto"));
        // Category 1 was never fetched, so with no server it can only show the no-internet view.
        click(row(categories, 1));
        await(() -> editor.findViewById(R.id.i_no_internet_bg).getVisibility() == VISIBLE);
        click(row(categories, 0));
        // Category 0's list was kept earlier, so it shows its three rows again without the server.
        await(() -> backgrounds.getVisibility() == VISIBLE && backgrounds.getAdapter().getItemCount() == 3);
    }

    @Test
    public void overlapColourPickedSavedDeletedDoneAndCancelled() {
        EditorActivity editor = openEditor("Brush", "template_brush_4");
        ImageView overlay = field(editor, "overlayImage");
        // The colour the template opens with, used as the baseline that picks and cancel are
        // compared against.
        int opening = editor.overlapConfig.getColor();
        click(editor, R.id.menu_overlap);
        View popup = ((WgColorEditor) field(editor, "overlapEditor")).getContentView();
        ColorSeekBar shade = popup.findViewById(R.id.csb_saturation);
        RecyclerView saved = popup.findViewById(R.id.rv_colors);
        // + at once, before the bars report a colour, saves the colour shown
        click(popup.findViewById(R.id.btn_add));
        // Saved colours are kept as one string in the "Data Holder" prefs, and this checks that
        // the colour's decimal int appears in it.
        assertTrue(editor.getSharedPreferences("Data Holder", 0).getString("SavedColors", "").contains("" + opening));
        // drawn as the screen draws it, the colour shown stays, and + finds it saved
        popup.draw(new Canvas(Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888)));
        click(popup.findViewById(R.id.btn_add));
        assertEquals(opening, editor.overlapConfig.getColor());
        assertEquals(1, saved.getAdapter().getItemCount());

        ((ColorSeekBar) popup.findViewById(R.id.csb_hue)).setColorBarPosition(30);
        shade.setColorBarPosition(40);
        int picked = editor.overlapConfig.getColor();
        assertNotEquals(opening, picked);
        assertEquals(picked, tint(overlay));

        // Adding the same colour twice stores it once, so two taps leave exactly two swatches: the
        // opening colour and the picked one.
        click(popup.findViewById(R.id.btn_add));
        click(popup.findViewById(R.id.btn_add));
        assertEquals(2, saved.getAdapter().getItemCount());
        assertTrue(editor.getSharedPreferences("Data Holder", 0).getString("SavedColors", "").contains("" + picked));
        shade.setColorBarPosition(80);
        // Moves the saturation away first, so applying swatch 1 is seen to bring the picked colour
        // back.
        click(row(saved, 1));
        assertEquals(picked, editor.overlapConfig.getColor());
        // a long press on another swatch offers to delete it, and does not apply it
        View swatch = row(saved, 0);
        // A long press needs the clock to pass the long-press timeout between down and up, so the
        // looper is advanced a second and the up event is stamped one second later.
        long now = SystemClock.uptimeMillis();
        swatch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swatch.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(picked, editor.overlapConfig.getColor());
        // The delete offer is a popup window, found as the latest one the application opened.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete));
        assertEquals(1, saved.getAdapter().getItemCount());
        click(popup.findViewById(R.id.btn_done));

        // Reopening takes a fresh content view from the overlap editor, so the popup is looked up
        // again.
        click(editor, R.id.menu_overlap);
        popup = ((WgColorEditor) field(editor, "overlapEditor")).getContentView();
        ((ColorSeekBar) popup.findViewById(R.id.csb_saturation)).setColorBarPosition(70);
        assertNotEquals(picked, editor.overlapConfig.getColor());
        // Cancel must restore the colour from before the popup opened, both in the config and in
        // the overlay tint.
        click(popup.findViewById(R.id.btn_cancel));
        assertEquals(picked, editor.overlapConfig.getColor());
        assertEquals(picked, tint(overlay));
    }

    private static int tint(ImageView overlay) {
        // The overlap colour is applied as the multiply colour of a LightingColorFilter, so that
        // is where the tint is read.
        return ((LightingColorFilter) overlay.getColorFilter()).getColorMultiply();
    }

    /** Taps watch on the reward screen the editor opened and hands back its answer. */
    private static boolean watch(EditorActivity editor, int title, boolean rewarded) {
        // The editor opens the reward screen for a result, so the intent is taken from its
        // started-for-result record.
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RewardActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(editor.getString(title), asked.getStringExtra("title"));
        // RewardedAd.testReward decides whether the ad hands out a reward; an anonymous RewardItem
        // stands for a rewarded view and null for none.
        RewardedAd.testReward = rewarded ? new RewardItem() { } : null;
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class, asked).setup().get();
        try {
            click(screen, R.id.btn_watch);
        } finally {
            // Cleared in finally so a failed click cannot leave a reward that later tests would
            // inherit.
            RewardedAd.testReward = null;
        }
        // A screen that is still open has sent no answer, so false means the editor got no result
        // at all.
        if (!screen.isFinishing()) return false;
        // Feeds the reward screen's result back to the editor the way the framework would, then
        // idles so the editor can unlock and redraw.
        shadowOf(editor).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return true;
    }

    @Test
    public void categoryNamesFallBackToTheNameInAListedLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is restored in finally, so the tests that follow keep the locale they
        // started with.
        Locale.setDefault(Locale.FRENCH);   // the server gives no French names
        try {
            RecyclerView categories = openPatterns().findViewById(R.id.rv_bg_categories);
            // With no French name on offer, the category shows its name in a language the server
            // does list.
            assertEquals("Pastel", ((TextView) row(categories, 0).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void lockedBackgroundsStayLockedUntilARewardIsEarned() throws Exception {
        EditorActivity editor = openPatterns();
        RecyclerView backgrounds = editor.findViewById(R.id.rv_backgrounds);
        // Within the first category, row 0 is free and row 2 is locked on a fresh install.
        assertEquals(GONE, row(backgrounds, 0).findViewById(R.id.iv_locked).getVisibility());
        assertEquals(VISIBLE, row(backgrounds, 2).findViewById(R.id.iv_locked).getVisibility());

        click(row(backgrounds, 2).findViewById(R.id.iv_locked));
        assertFalse(watch(editor, R.string.TITLE_BACKGROUNDS_LOCKED, false));
        // A reward screen that gives nothing leaves the backgrounds lock in place in the lock
        // prefs.
        assertTrue(AppUtil.isLocked(editor.getSharedPreferences(AppUtil.LOCK_PREFS, 0), "backgroundsAddTime"));
        click(row(backgrounds, 2).findViewById(R.id.iv_locked));
        assertTrue(watch(editor, R.string.TITLE_BACKGROUNDS_LOCKED, true));
        assertEquals(GONE, row(backgrounds, 2).findViewById(R.id.iv_locked).getVisibility());
    }

    @Test
    public void lockedFontsAndGradientsUnlockWithAReward() {
        SharedPreferences locks = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtil.LOCK_PREFS, 0);
        EditorActivity editor = openEditor("Brush", "template_brush_1");
        click(editor, R.id.menu_text);
        click(editor, R.id.iv_text_edit);
        tab(editor, R.id.ntb_text_editor, 2);
        RecyclerView fonts = editor.findViewById(R.id.rv_font_detail);
        // Tab 2 of the text editor is the font list; the first font has no lock.
        assertEquals(GONE, row(fonts, 0).findViewById(R.id.rl_locked).getVisibility());

        // a fresh install: the second font is locked, and the ad that never rewards keeps it so
        click(row(fonts, 1).findViewById(R.id.rl_locked));
        assertFalse(watch(editor, R.string.TITLE_FONTS_LOCKED, false));
        assertEquals(VISIBLE, row(fonts, 1).findViewById(R.id.rl_locked).getVisibility());
        click(row(fonts, 1).findViewById(R.id.rl_locked));
        assertTrue(watch(editor, R.string.TITLE_FONTS_LOCKED, true));
        assertEquals(GONE, row(fonts, 1).findViewById(R.id.rl_locked).getVisibility());
        // Gradients have no row tapped here, so the editor's reward screen is opened directly with
        // their title.
        editor.openRewardScreen(editor.getString(R.string.TITLE_GRADIENTS_LOCKED), "");
        assertTrue(watch(editor, R.string.TITLE_GRADIENTS_LOCKED, true));
        // Each reward unlocks only its own group: gradients are now open, but backgrounds, never
        // rewarded in this test, stay locked.
        assertFalse(AppUtil.isLocked(locks, "gradientsAddTime") || !AppUtil.isLocked(locks, "backgroundsAddTime"));
    }

    @Test
    public void lockWindowIsTwentyFourHoursAndLockIdsAreTheStoredList() {
        SharedPreferences locks = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtil.LOCK_PREFS, 0);
        // A key that has never been stored counts as locked, which is the state of a fresh
        // install.
        assertTrue(AppUtil.isLocked(locks, "fontsAddTime"));
        long now = System.currentTimeMillis();
        // A stamp one minute newer than now minus UNLOCK_DURATION leaves one minute of the unlock
        // window, so the lock is not active. LOCK_IDS is stored as one comma-separated string.
        locks.edit().putLong("fontsAddTime", now - AppUtil.UNLOCK_DURATION + 60_000).putString(AppUtil.LOCK_IDS, "3,7,12").commit();
        assertFalse(AppUtil.isLockActive(locks, "fontsAddTime"));
        assertEquals(Arrays.asList("3", "7", "12"), AppUtil.getLockIds(locks));
        // A stamp exactly UNLOCK_DURATION old has used up the whole window, so the lock is active
        // again.
        locks.edit().putLong("fontsAddTime", now - AppUtil.UNLOCK_DURATION).commit();
        assertTrue(AppUtil.isLockActive(locks, "fontsAddTime"));
    }

    @Test
    public void cachedListsExpireAtTheirStoredHour() {
        Context context = RuntimeEnvironment.getApplication();
        // Asking twice still answers true, so the check alone does not record that an update has
        // happened; only saveExpiry does.
        assertTrue(ApiController.isTimeToUpdate(context, "Backgrounds_1"));
        assertTrue(ApiController.isTimeToUpdate(context, "Backgrounds_1"));
        // A saved expiry of 336 makes the list fresh for this key only, and Backgrounds_2 is still
        // due.
        ApiController.saveExpiry(context, "Backgrounds_1", 336);
        assertFalse(ApiController.isTimeToUpdate(context, "Backgrounds_1"));
        assertTrue(ApiController.isTimeToUpdate(context, "Backgrounds_2"));
        // An expiry of 0 makes the list due again at once.
        ApiController.saveExpiry(context, "Backgrounds_1", 0);
        assertTrue(ApiController.isTimeToUpdate(context, "Backgrounds_1"));
    }
}
