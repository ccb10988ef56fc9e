/*
 * Shows OnePermissionDialog through its builder in a FragmentActivity and recreates the activity
 * as a rotation would. It then checks that the restored dialog, found again by its tag, still
 * closes from its positive button.
 */
package com.didi.safety.onesdk.permission;

import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The permission explanation dialog as a page shows it. */
@RunWith(RobolectricTestRunner.class)
public class OnePermissionDialogTest {

    @Test
    public void aDialogShownDuringARotationComesBackAndItsButtonStillClosesIt() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new OnePermissionDialog.Builder().setTitle("Camera").setContent("Allow the camera")
                .setPositiveButton("Allow", () -> { }).setNegativeButton("Deny", () -> { }).build()
                .show(host.get().getSupportFragmentManager(), "permission");
        // Idling commits the show transaction so the dialog exists when the activity is recreated.
        ShadowLooper.idleMainLooper();

        host.recreate();
        OnePermissionDialog restored = (OnePermissionDialog) host.get().getSupportFragmentManager()
                .findFragmentByTag("permission");
        restored.positiveView.performClick();
        // Idling lets the dismissal commit, after which no fragment is left under the tag.
        ShadowLooper.idleMainLooper();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("permission"));
    }
}
