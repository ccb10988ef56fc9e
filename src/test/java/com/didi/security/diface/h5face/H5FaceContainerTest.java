/*
 * Checks the web container for the face check under Robolectric, without a server: the WebView
 * shadow only records the URL it is told to load. start initialises AccessSecurity and sets the
 * SDK param before building the activity, so every test runs with a param in place. The tests
 * cover loading and the back button, a missing URL, and how the page's file chooser is answered.
 * For the chooser they compare a camera video request with a plain image request.
 */
package com.didi.security.diface.h5face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didi.security.onesdk.AccessSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class H5FaceContainerTest {

    /**
     * A loopback URL that is never fetched; it is only compared with what the WebView shadow
     * recorded.
     */
    private static final String URL = "http://127.0.0.1:8080/h5face/index.html";

    /**
     * setup() runs the activity from create through resume, so a finish decided during creation is
     * already visible when this returns.
     */
    private ActivityController<H5FaceContainer> start(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        AccessSecurity.initialize(context);
        OneSdkManager.setParam(new OneSdkParam.ParamBuilder().setBizType(BIZ_TYPE.TYPE_FACE).setBizCode(1).setOneId("one").build());
        return Robolectric.buildActivity(H5FaceContainer.class, intent).setup();
    }

    /** The container loads the degrade page with its face user agent; the back button cancels the check with 700214. */
    @Test
    public void loadsFacePageAndBackCancelsTheCheck() {
        final AtomicReference<CollectResult> result = new AtomicReference<>();
        OneSdkManager.setCallback(r -> result.set(r));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5FaceContainer.class)
                .putExtra(H5FaceContainer.EXTRA_H5FACE_URL, URL);
        H5FaceContainer page = start(intent).get();

        // getLastLoadedUrl is the shadow's record of loadUrl, so this checks that the URL extra
        // reaches the WebView unchanged.
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        // Only the suffix is checked, so the part of the user agent before it may vary.
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(";kyc/h5face;kyc/2.0"));

        page.findViewById(R.id.h5_container_back).performClick();
        // Idling lets a result posted by the back click reach the callback before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertNotNull(result.get());
        assertEquals(OneSdkError.ERROR_700214.code, result.get().code);
    }

    /** Without a url the container closes at once as canceled. */
    @Test
    public void missingUrlClosesAsCanceled() {
        // No URL extra: the activity finishes during setup with RESULT_CANCELED, and its webView
        // field is never set.
        H5FaceContainer page = start(new Intent(RuntimeEnvironment.getApplication(), H5FaceContainer.class)).get();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(page.webView);
    }

    /** The page's video chooser asks for the camera; a refusal answers the page's chooser with null. */
    @Test
    public void refusedCameraAnswersTheChooserWithNull() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5FaceContainer.class)
                .putExtra(H5FaceContainer.EXTRA_H5FACE_URL, URL);
        H5FaceContainer page = start(intent).get();
        // answered tells a null answer from no answer at all; chosen starts as an empty array, so
        // only a callback with null can make it null.
        final AtomicBoolean answered = new AtomicBoolean();
        final AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        // Params for a capture-enabled video request; only the mode, accept types and capture flag
        // carry values, and the rest return null.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"video/webank"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // The chooser is called directly rather than from a page script, and the callback records
        // whether the container answered and with what.
        page.chromeClient.onShowFileChooser(page.webView, uris -> {
            answered.set(true);
            chosen.set(uris);
        }, params);

        // Before answering, the container must have asked for the camera under REQUEST_CAMERA_OLD.
        assertEquals(H5FaceContainer.REQUEST_CAMERA_OLD,
                shadowOf(page).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the denial is fed back by hand with
        // the same request code.
        page.onRequestPermissionsResult(H5FaceContainer.REQUEST_CAMERA_OLD,
                new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(answered.get());
        assertNull(chosen.get());
    }

    /** A plain image chooser on the page is left to the WebView instead of being held unanswered. */
    @Test
    public void plainImageChooserIsLeftToTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5FaceContainer.class)
                .putExtra(H5FaceContainer.EXTRA_H5FACE_URL, URL);
        H5FaceContainer page = start(intent).get();
        // The same chooser shape as the video case, but with an image type and capture off.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // Returning false from onShowFileChooser hands the request back to the WebView's default
        // handling, so the container keeps no callback; the empty callback is never checked.
        assertFalse(page.chromeClient.onShowFileChooser(page.webView, uris -> { }, params));
    }
}
