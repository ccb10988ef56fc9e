/*
 * Tests ZygotePreloadBridgeService by creating it with Robolectric and calling onBind directly
 * with an intent that carries a ResultReceiver, through which the service answers. bindAndRead
 * idles the main looper, asserts RESULT_CODE_OK and returns the RESULT_EXTRA string. The test
 * first sets the inspector's static cachedResult to its not-called JSON and expects it back
 * verbatim. It then initializes the inspector with the process's own uid and checks the shape of
 * the collected report.
 */
package com.didi.security.wireless.env.selinux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.system.Os;

import com.didi.security.wireless.hookcheck.SelinuxExtras;
import com.didi.security.wireless.hookcheck.SelinuxInspector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SELinux check's Java side: the isolated service the check client binds answers what the
 * inspector collected in its process - that nothing ran before, and the collected report after.
 */
@RunWith(RobolectricTestRunner.class)
public class ZygotePreloadBridgeServiceTest {

    private String bindAndRead() {
        // The receiver writes into this array, letting the anonymous class hand its values out:
        // the code at index 0 and the string at index 1.
        final Object[] answer = new Object[2];
        // With a null handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread instead of posting it.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultCode;
                answer[1] = resultData.getString(SelinuxExtras.RESULT_EXTRA);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ZygotePreloadBridgeService.class).putExtra(SelinuxExtras.RECEIVER_EXTRA, receiver);
        Robolectric.buildService(ZygotePreloadBridgeService.class, intent).create().get().onBind(intent);
        // Idling runs anything the service posted to the main looper before the answer is read.
        ShadowLooper.idleMainLooper();
        assertEquals(SelinuxExtras.RESULT_CODE_OK, answer[0]);
        return (String) answer[1];
    }

    @Test
    public void theServiceAnswersTheInspectorsReport() throws Exception {
        SelinuxInspector.cachedResult = SelinuxInspector.APP_ZYGOTE_NOT_CALLED_JSON;
        assertEquals(SelinuxInspector.APP_ZYGOTE_NOT_CALLED_JSON, bindAndRead());

        // the app zygote runs as the app's uid
        ApplicationInfo info = new ApplicationInfo(RuntimeEnvironment.getApplication().getApplicationInfo());
        // The uid matches the current process, so initialize sees the same uid the running process
        // has.
        info.uid = Os.getuid();
        SelinuxInspector.initialize(info);
        JSONObject report = new JSONObject(bindAndRead());
        // The report text is the failure message, so a failed status shows the whole report.
        assertEquals(report.toString(), "success", report.getString("status"));
        JSONObject data = report.getJSONObject("data");
        assertEquals(1, data.getInt("v"));
        // The report holds one contexts entry per root context and one access entry per rule.
        assertEquals(SelinuxInspector.SELINUX_ROOT_CONTEXTS.length, data.getJSONObject("contexts").length());
        assertEquals(SelinuxInspector.CONTEXT_RULES.length, data.getJSONObject("access").length());
        assertTrue(data.has("status"));
    }
}
