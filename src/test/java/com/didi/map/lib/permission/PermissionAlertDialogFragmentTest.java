/*
 * Checks under Robolectric that a PermissionAlertDialogFragment shown through newInstance with
 * params does not outlast a recreate of its activity. After the recreate and an idle of the main
 * looper, no fragment is left under the "permission" tag.
 */
package com.didi.map.lib.permission;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The permission dialog that the map's permission prompts show.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionAlertDialogFragmentTest {

    /** After a rotation the system re-creates the dialog without its params; it closes. */
    @Test
    public void dialogRecreatedByTheSystemCloses() {
        // setup() drives the activity to the resumed state, so its fragment manager can commit the
        // show below.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionAlertDialogFragment.DialogParams params = new PermissionAlertDialogFragment.DialogParams();
        params.title = "定位服务已关闭";
        params.cancelListener = (dialog, v) -> dialog.dismiss();
        PermissionAlertDialogFragment.newInstance(params).show(controller.get().getSupportFragmentManager(), "permission");
        // show() commits asynchronously, and idling the main looper runs the pending transaction
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("permission"));

        // recreate() destroys the activity and builds a new one, whose fragment manager restores
        // fragments from saved state; the idle that follows runs any queued transaction before the
        // final lookup.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("permission"));
    }
}
