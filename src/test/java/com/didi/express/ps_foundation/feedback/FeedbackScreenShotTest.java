/*
 * Tests the feedback screenshot flow end to end. The first test registers a content provider under
 * the media store authority that reports one screenshot, and inits the manager with a config that
 * records submit and description calls. It starts the manager on a plain activity and fires a
 * change notification on an image uri, then polls until the screenshot activity starts. It checks
 * the copied file, taps the picture and checks the recorded events. The second test opens the
 * screenshot activity on a file that does not exist, waits for its private loadFailed flag, then
 * delivers a real file through a new intent and checks that a tap passes on that file's path.
 */
package com.didi.express.ps_foundation.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.feedback.screenshot.FeedbackScreenShotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback as the home container joins it: once started on a page, a new screenshot in the media
 * store opens the screenshot page with a copy of it; the page reports itself shown (submit), and a
 * tap on the picture passes the copy's path on as the feedback's description.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenShotTest {

    /** The device's media store, holding the one screenshot just taken. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered. It is static because Robolectric
         * creates the provider instance itself.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row: the path, then the current time in seconds. MatrixCursor
         * rejects a row whose length differs from the column count, so the caller's projection
         * must have exactly two columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newScreenshotOpensThePreviewAndATapPassesItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written under the files dir in a Pictures/Screenshots folder.
        File shot = new File(app.getFilesDir(), "Pictures/Screenshots/Screenshot_20261215.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 90 by 160 PNG gives the file real bytes, so its length can be compared with the
            // copy's.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.path = shot.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY so resolver queries on media uris reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaStoreProvider.class));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        List<String> events = new ArrayList<>();
        FeedbackManager.Companion.getInstance().init(new FeedbackManager.FeedbackConfig() {
            @Override public boolean isEnabled() { return true; }
            @Override public void submit() { events.add("submit"); }
            @Override public void setDescription(String desc) { events.add(desc); }
        });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Started on the page here and stopped in the finally block, so the stop runs even when an
        // assertion fails.
        FeedbackManager.Companion.getInstance().start(page);
        try {
            // Stands in for the system announcing a new image with id 1.
            app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
            Intent preview = null;
            // Up to 250 rounds of 20 ms, about five seconds, draining the main looper each time
            // until an activity has been started from the page.
            for (int i = 0; i < 250 && preview == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                preview = shadowOf(page).getNextStartedActivity();
            }
            assertEquals(FeedbackScreenShotActivity.class.getName(), preview.getComponent().getClassName());
            String copy = preview.getStringExtra("pic_path");
            // The copy sits in the page's external cache dir under screenshot/, keeps the original
            // name, and has the same byte length.
            assertEquals(new File(page.getExternalCacheDir(), "screenshot/" + shot.getName()).getAbsolutePath(), copy);
            assertEquals(shot.length(), new File(copy).length());

            FeedbackScreenShotActivity screen = Robolectric.buildActivity(FeedbackScreenShotActivity.class, preview).setup().get();
            // Tapping the picture records submit, then the copy's path as the description, and
            // finishes the screen.
            screen.findViewById(R.id.cl_dialog).performClick();

            assertEquals(List.of("submit", copy), events);
            assertTrue(screen.isFinishing());
        } finally {
            FeedbackManager.Companion.getInstance().stop(page);
        }
    }

    @Test
    public void aNewScreenshotAfterOneThatFailedToLoadIsPassedOnWhenTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This file is placed under the cache dir in screenshot/.
        File shot = new File(app.getCacheDir(), "screenshot/Screenshot_20261216.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> events = new ArrayList<>();
        FeedbackManager.Companion.getInstance().init(new FeedbackManager.FeedbackConfig() {
            @Override public boolean isEnabled() { return true; }
            @Override public void submit() { }
            @Override public void setDescription(String desc) { events.add(desc); }
        });
        // deleted.png is never created, so loading the picture fails.
        Intent gone = new Intent(app, FeedbackScreenShotActivity.class)
                .putExtra("pic_path", new File(app.getCacheDir(), "screenshot/deleted.png").getAbsolutePath());
        ActivityController<FeedbackScreenShotActivity> controller =
                Robolectric.buildActivity(FeedbackScreenShotActivity.class, gone).setup();
        // The private flag is read by reflection and polled up to 250 times at 20 ms each.
        Field loadFailed = FeedbackScreenShotActivity.class.getDeclaredField("loadFailed");
        loadFailed.setAccessible(true);
        for (int i = 0; i < 250 && !loadFailed.getBoolean(controller.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(loadFailed.getBoolean(controller.get()));

        // the screen is still up when the next screenshot comes
        controller.newIntent(new Intent(app, FeedbackScreenShotActivity.class).putExtra("pic_path", shot.getAbsolutePath()));
        controller.get().findViewById(R.id.cl_dialog).performClick();

        // Only the new path is recorded; this config's submit records nothing.
        assertEquals(List.of(shot.getAbsolutePath()), events);
    }
}
