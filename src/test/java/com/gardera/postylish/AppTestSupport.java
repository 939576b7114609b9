/*
 * Shared groundwork for the Robolectric tests: before each test it sets up a device-like
 * environment with public folders, a media provider, storage permissions and a fixed Android id.
 * It also provides helpers that open the editor, run the main looper, click, read private fields
 * and wait on background work. The asset server is a separate JVM process held in one static
 * field, started on demand and stopped after each test class. Robolectric's main looper is paused,
 * so every helper that triggers UI work idles it afterwards, and that keeps assertions in step
 * with posted callbacks.
 */
package com.gardera.postylish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.gardera.postylish.activities.EditorActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the device's media provider, Android id and granted storage, the editor opened as the
 * templates screen opens it, and the asset server stand-in (stubs/server) for the tests that need
 * it, on the port of POSTYLISH_API_URL (the app's setting) or the default one.
 */
public abstract class AppTestSupport {
    /**
     * Shared by every test in a class: startAssetServer fills it once and stopAssetServer clears
     * it, and a test may stop it early to see how the app behaves offline.
     */
    private static Process server;

    static {
        // As on a device: Retrofit then hands its callbacks to the main thread, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Runs before every test, because Robolectric gives each test a fresh application and its
     * settings do not carry over.
     */
    @Before
    public void setUpDevice() {
        // As on a device, the public folders (Pictures, Movies) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registers the media provider under the "media" authority, so the app's MediaStore
        // queries and inserts reach a real provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fixed Android id, so code keyed on it sees the same value in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e63");
    }

    /**
     * setup() has already created, started and resumed the editor; the extra idle lets anything it
     * posted while opening run before the test looks.
     */
    protected static EditorActivity openEditor(String category, String template) {
        EditorActivity editor = editorScreen(category, template).get();
        idle();
        return editor;
    }

    /** The editor's screen as the templates screen starts it, for a test that drives its lifecycle. */
    protected static ActivityController<EditorActivity> editorScreen(String category, String template) {
        // The editor takes the template to show from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("category", category).putExtra("template", template);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup();
    }

    /**
     * Runs every task that is already due on the main looper without advancing its clock; delayed
     * work needs idleFor instead.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Idles after the click so handlers and dialogs the click posted are in place before the
     * caller asserts.
     */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** A private field of the app's own code, for what a screen holds but does not show. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Looks only at the runtime class's own declared fields, so a field inherited from a
            // superclass is not found and the test fails with an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void startAssetServer() throws IOException, InterruptedException {
        // A server that is already running is reused, so several calls in one class start only one
        // process.
        if (server != null) return;
        String url = System.getenv("POSTYLISH_API_URL");
        // Takes the port from the same URL the app is configured with, so the app and the server
        // agree; 8642 is used when the variable is unset.
        int port = url == null ? 8642 : URI.create(url).getPort();
        // A fresh temp folder per server, handed over through POSTYLISH_STATS_DIR, so nothing the
        // server writes survives into the next run.
        File stats = Files.createTempDirectory("stats").toFile();
        // Runs the server's single source file with this JVM's own java launcher; the path is
        // relative, so tests must run from the project root.
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/AssetServer.java", String.valueOf(port)).inheritIO();
        builder.environment().put("POSTYLISH_STATS_DIR", stats.getPath());
        server = builder.start();
        // Polls up to 100 times, 100 ms apart, for about 10 seconds, until a TCP connection
        // succeeds, which means the server is accepting requests.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the asset server did not start on port " + port);
    }

    @AfterClass
    public static void stopAssetServer() throws InterruptedException {
        // Waits for the process to exit so the port is free before another class starts its
        // server; resetting the field lets startAssetServer launch a new one.
        if (server != null) server.destroyForcibly().waitFor();
        server = null;
    }

    /** Runs the main looper, its clock going on, until the background work makes done true. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 25 ms of real time so background threads make progress, then advances
        // the looper clock by 100 ms to deliver their callbacks and any delayed work. 1200 rounds
        // give about 30 seconds of real time and 120 seconds of looper time before the final
        // assert fails.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
