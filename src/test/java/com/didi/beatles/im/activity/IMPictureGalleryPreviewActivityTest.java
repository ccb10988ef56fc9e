/*
 * Starts the picture preview through its static starter with one local file, all of it selected,
 * and checks the result. The pager holds one page, Glide's request for that page names the file's
 * path, the select indicator is on and the send button counts one. Robolectric captures the Intent
 * the starter builds, and the activity is then created from that Intent.
 */
package com.didi.beatles.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.views.widget.IMViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMPictureGalleryPreviewActivityTest {

    @Test
    public void previewShowsThePictureOfTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "im_msg_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a four-byte file, so the path given to the preview exists on disk.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        List<IMLocalMedia> images = new ArrayList<>();
        images.add(new IMLocalMedia(picture.getAbsolutePath()));
        // Every listed image is also in the selected list, so the page opens as selected and the
        // send label counts 1.
        List<IMLocalMedia> selected = new ArrayList<>(images);

        IMPictureGalleryPreviewActivity.startActivity(app, images, selected, true);
        // The starter does not open the activity under Robolectric; the shadow only records the
        // Intent, and that Intent is replayed at the next line.
        Intent started = shadowOf(app).getNextStartedActivity();
        IMPictureGalleryPreviewActivity activity = Robolectric.buildActivity(IMPictureGalleryPreviewActivity.class, started).setup().get();
        // Runs the work posted to the main looper during setup, such as filling the pager and
        // issuing the image load, before anything is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        IMViewPager pager = activity.findViewById(R.id.preview_pager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = pager.getChildAt(0).findViewById(R.id.preview_image);
        // A new target on the same ImageView reads the request Glide stored on that view. The
        // check relies on the request's toString including the loaded path.
        Request request = new DrawableImageViewTarget(page).getRequest();
        assertNotNull(request);
        assertTrue(request.toString(), request.toString().contains(picture.getAbsolutePath()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_preview_select)).isSelected());
        assertEquals("Send (1)", ((TextView) activity.findViewById(R.id.tv_send_image)).getText().toString());
    }
}
