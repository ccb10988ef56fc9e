/*
 * Builds CropActivity from an intent that carries the source picture as data, the output path
 * under MediaStore.EXTRA_OUTPUT and the target size as string extras. picture writes a solid PNG
 * of the given size into the cache directory, and cropIntent assembles the intent. One test runs
 * the save task inline and checks the written file's size and the path handed back; the other
 * checks that a source smaller than the asked size finishes the activity during setup, with no
 * result.
 */
package com.didi.express.ps_foundation.webview.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.didi.express.ps_foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop page as the manifest declares it: a picture opens under the frame, "use" writes the
 * framed part at the asked size to the output path and hands the path back; a picture smaller
 * than the asked size closes the page without a result.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * The file is named by its size, so the two tests write separate inputs; PNG quality is
     * ignored, so the pixels are kept exactly.
     */
    private static File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Intent cropIntent(File in, File out, String width, String height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.setData(Uri.fromFile(in));
        // The output path travels as an absolute path string, not a Uri; the result hands the same
        // string back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out.getAbsolutePath());
        // The size is passed as text; "300.5" in the first test shows that a fractional value is
        // accepted.
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    @Test
    public void useWritesTheFramedPartAtTheAskedSize() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
                cropIntent(picture(1200, 900), out, "400", "300.5")).setup();
        CropActivity activity = controller.get();
        // The frame keeps the asked ratio reduced: 400 by 300 (300.5 with its fraction dropped)
        // divides by 100 to give 4 by 3.
        assertEquals(4, activity.cropView.widthScale);
        assertEquals(3, activity.cropView.heightScale);

        // Running AsyncTask work on the calling thread makes the save finish inside the click; the
        // idle below then delivers the posted completion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The title bar's right-hand text acts as the "use" button.
        activity.findViewById(R.id.common_title_bar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(out.getAbsolutePath(), result.getStringExtra(CropActivity.cropPicPassKey));
        Bitmap cropped = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertNotNull(cropped);
        assertEquals(400, cropped.getWidth());
        // The height is 300, not 300.5, because the fractional part of the asked height is
        // dropped.
        assertEquals(300, cropped.getHeight());
    }

    @Test
    public void aPictureSmallerThanTheCropClosesThePage() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "never.jpg");
        // At 200 by 150, the picture is smaller than the 400 by 300 crop in both directions.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                cropIntent(picture(200, 150), out, "400", "300")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Either no file was created, or it was left empty.
        assertTrue(!out.exists() || out.length() == 0);
    }
}
