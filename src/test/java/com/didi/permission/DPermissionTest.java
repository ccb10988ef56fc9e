/*
 * Checks that DPermission.requestPermissions answers a granted permission within the call. For a
 * denied permission, it waits for the system request's result before reporting. The Recorder keeps
 * only the last callback as text, so each assertion compares one string built from the request
 * code, the permission name and the never-ask flag.
 */
package com.didi.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DPermissionTest {

    static class Recorder implements OnPermissionCallback {
        /**
         * Null until a callback fires; each later call overwrites it.
         */
        String result;

        @Override
        public void onPermissionGranted(int requestCode) {
            result = "granted " + requestCode;
        }

        @Override
        public void onPermissionDenied(String permission, int requestCode, boolean isNever) {
            result = "denied " + permission + " " + requestCode + " " + isNever;
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void grantedPermissionAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        DPermission.requestPermissions(activity, 7, CAMERA, recorder);

        // Answered inside the call itself, with the request code 7 that was passed in.
        assertEquals("granted 7", recorder.result);
    }

    @Test
    public void deniedPermissionIsAskedForAndAnswersDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        DPermission.requestPermissions(activity, 8, CAMERA, recorder);
        // Nothing is reported until the request's result comes back.
        assertNull(recorder.result);

        // The system dialog answers "deny" for the fragment's request.
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the permission request as an activity started for result, so
        // answering that intent delivers the dialog's outcome.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CAMERA)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED});
        // The names and results arrays match by index, pairing CAMERA with PERMISSION_DENIED.
        shadow.receiveResult(request, Activity.RESULT_OK, answer);

        // The final true is the isNever argument this test expects for the denial.
        assertEquals("denied " + Manifest.permission.CAMERA + " 8 true", recorder.result);
    }
}
