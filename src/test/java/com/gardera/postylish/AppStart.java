/*
 * Launches the app under Robolectric through its launcher intent, follows it to the home screen,
 * taps the theme row and the first template tile into the editor, and opens the sticker panel.
 * Each screen is rendered to a PNG under target/ as soon as it settles. The asset server starts
 * first because the sticker list and its images are fetched from it. open and save both idle the
 * main looper, so each step sees the screen after its posted work has run.
 */
package com.gardera.postylish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): runs the app under Robolectric from its launcher, the way a device
 * opens it, with the stand-ins a device would have (media provider, asset server), follows the
 * screens a user opens first and saves a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Started before any activity exists, so the first request the app makes already finds a
        // listening port.
        startAssetServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = open(launch);
        save(launcher, "launch");
        // Advances the paused main looper's clock by a second, so work the launcher posted with a
        // delay runs and the activity it starts is recorded for getNextStartedActivity below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity home = open(shadowOf(launcher).getNextStartedActivity());
        save(home, "home");

        ViewGroup themeRow = (ViewGroup) home.findViewById(R.id.ll_root);
        RecyclerView tiles = home.findViewById(R.id.item_recycler_view);
        // The click handler is expected to change the home screen in place, since the next shot is
        // taken of the same activity.
        click(themeRow);
        save(home, "theme");

        // Tapping the first tile is what starts the editor; the tile must already be laid out, or
        // getChildAt(0) is null.
        tiles.getChildAt(0).performClick();
        Activity editor = open(shadowOf(home).getNextStartedActivity());
        save(editor, "editor");

        click(editor, R.id.menu_sticker);
        // The list comes from the asset server, then each sticker's image: saved once all show.
        RecyclerView stickers = field(editor.findViewById(R.id.rv_all_stickers), "recyclerView");
        // Stays false while any row still shows its pb_sticker spinner, and also while the list
        // has no rows at all, so an empty list never counts as loaded.
        await(() -> {
            for (int i = 0; i < stickers.getChildCount(); i++)
                if (stickers.getChildAt(i).findViewById(R.id.pb_sticker).getVisibility() == View.VISIBLE) return false;
            return stickers.getChildCount() > 0;
        });
        save(editor, "stickers");
    }

    /**
     * Resolves the activity class named in the intent's component and builds it with that intent,
     * so the screen receives the same extras it would on a device.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Draws the whole window at a fixed 1080x1920, which is the configured 360x640 dp screen at
     * xxhdpi's factor of 3 (360*3 = 1080, 640*3 = 1920), so the picture does not depend on the
     * window's current size.
     */
    static void save(Activity activity, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is assumed to exist; FileOutputStream does not create it.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
