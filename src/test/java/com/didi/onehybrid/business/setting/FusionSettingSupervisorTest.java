/*
 * Checks that FusionSettingSupervisor allows a region's MIME types only where a region setting
 * lists them. With a video region, "video/mp4" passes; with no region, an image type passes and
 * "video/mp4" does not. The hybrid engine is initialised first with default settings.
 */
package com.didi.onehybrid.business.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FusionSettingSupervisorTest {

    @Test
    public void aRegionsMimeTypesAreAllowedOnlyWhereThatRegionIsSet() {
        FusionEngine.init((Application) RuntimeEnvironment.getApplication(), new FusionSettingEngine.Builder().build());
        // Only getMimeTypes is overridden, and the other supervisor arguments are null, so each
        // check depends on this setting alone.
        RegionResourceSetting video = new RegionResourceSetting() {
            @Override
            public Set<String> getMimeTypes() {
                return Collections.singleton("video/mp4");
            }
        };

        assertTrue(new FusionSettingSupervisor(video, null, null, null).isMimeTypeAllowed("video/mp4"));
        FusionSettingSupervisor plain = new FusionSettingSupervisor(null, null, null, null);
        assertTrue(plain.isMimeTypeAllowed("image/png"));
        assertFalse(plain.isMimeTypeAllowed("video/mp4"));
    }
}
