package com.didi.express.pulsar.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.pulsar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The permission page as its route opens it: the settings fragment lists the app's permissions
 * through the registered permission card, each row showing whether the user granted it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    /** The state text of the row with this title. */
    private static String stateOf(View view, String title) {
        if (view.getId() == R.id.item_title && title.contentEquals(((TextView) view).getText())) {
            return ((TextView) ((View) view.getParent()).findViewById(R.id.right_view)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String state = stateOf(((ViewGroup) view).getChildAt(i), title);
                if (state != null) {
                    return state;
                }
            }
        }
        return null;
    }

    @Test
    public void listsThePermissionsWithWhetherTheyAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PulsarContext.init(app, null); // as PulsarApplication.attachBaseContext does it (the tests' Application is a plain one)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);

        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        assertEquals(app.getString(R.string.permission_setting_open), stateOf(root, app.getString(R.string.permission_name_camera)));
        assertEquals(app.getString(R.string.permission_setting_closed), stateOf(root, app.getString(R.string.permission_name_loction)));
        assertEquals(app.getString(R.string.permission_setting_closed), stateOf(root, app.getString(R.string.permission_name_record_audio)));
    }
}
