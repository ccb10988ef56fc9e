/*
 * Checks how `FppFacadeV5.startDetect2` reports a start when its liveness resources are absent.
 * The assertions run straight after the call, with no looper idling. The pre-detect callback must
 * therefore arrive before `startDetect2` returns: exactly once, with type 1, and with no
 * detect-finish callback.
 */
package com.didi.security.diface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.didi.safety.onesdk.manager.OneSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FppFacadeV5Test {

    /** Without the Face++ V5 resources on the device, the start fails in pre-detect with type 1. */
    @Test
    public void startWithoutLivenessResourcesReportsPreDetectFailure() {
        OneSdkManager.init(RuntimeEnvironment.getApplication());
        final List<Integer> preCodes = new ArrayList<>();
        // A one-element array, so the anonymous callback can set the flag while the local itself
        // stays final.
        final boolean[] finished = {false};

        FppFacadeV5.getInstance().startDetect2("biz-token", new FppCallbackV5() {
            @Override
            public void onPreDetectFinish(int errorType, String message) {
                preCodes.add(errorType);
            }

            @Override
            public void onDetectFinish(int errorType, String message, String filePath) {
                finished[0] = true;
            }

            @Override
            public void onLivenessFile(String livenessFile) {
            }
        });

        // A count of exactly one also catches a pre-detect callback fired twice.
        assertEquals(1, preCodes.size());
        assertEquals(1, (int) preCodes.get(0));
        assertFalse(finished[0]);
    }
}
