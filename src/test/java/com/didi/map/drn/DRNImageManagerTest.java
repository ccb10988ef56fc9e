/*
 * Exercises the DRNImageManager singleton after init. loadImage decodes an 8×6 PNG written to a
 * temp file and hands the bitmap to a callback. putBitmap stores that bitmap under a key, and
 * getBitmap returns it once and null after that. The "drn_image_default_transport" key returns a
 * bitmap on every read.
 */
package com.didi.map.drn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import com.didi.map.drn.imagemanager.DRNImageManager;
import com.didi.map.drn.imagemanager.ImageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Marker images of the script pages' map: decoded from local files, handed over once, with the
 * default image always there.
 */
@RunWith(RobolectricTestRunner.class)
public class DRNImageManagerTest {

    @Test
    public void markerImageIsDecodedFromItsFileAndHandedOverOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DRNImageManager manager = DRNImageManager.getInstance();
        manager.init(app);
        File file = File.createTempFile("marker", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageConfig config = new ImageConfig();
        config.path = file.getPath();
        Bitmap[] loaded = new Bitmap[1];

        // The callback's result is read right after loadImage returns, so the test expects the
        // callback to have run by then for a local file path.
        manager.loadImage(app, config, bitmap -> loaded[0] = bitmap);
        assertEquals(8, loaded[0].getWidth());
        manager.putBitmap("car", loaded[0]);

        assertSame(loaded[0], manager.getBitmap("car"));
        // A second read of "car" gives null, because a stored bitmap is handed over only once. The
        // default key is read twice to show that it is not used up.
        assertNull(manager.getBitmap("car"));
        assertNotNull(manager.getBitmap("drn_image_default_transport"));
        assertNotNull(manager.getBitmap("drn_image_default_transport"));
    }
}
