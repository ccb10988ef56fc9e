/*
 * Checks one path from the permission card provider to the system notification settings. The
 * provider is looked up by its alias, and its item click starts the message settings page. That
 * page is built from the started intent with notifications off, and its open button launches the
 * system page for this package. After notifications are turned on, a pause and resume refreshes
 * the status text. Every step reads one NotificationManager shadow, so each state change has to
 * come before the lifecycle call that reads it.
 */
package com.didi.express.pulsar.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.beatles.im.R;
import com.didi.beatles.im.activity.IMSettingsActivity;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The permission page's provider comes from the app's service registry; its notification item
 * opens the message settings page, which shows whether notifications are on and opens the system's
 * notification settings of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCardProviderTest {

    @Test
    public void notificationItemOpensTheSettingsPageThatShowsTheStateAndOpensTheSystemPage() {
        // The provider needs a host activity whose shadow records the intents it starts.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseCardProvider provider = ServiceLoader.load(BaseCardProvider.class, SettingAlias.PERMISSION).get();
        assertTrue(provider instanceof PermissionCardProvider);
        provider.setActivity(activity);
        provider.onItemClicked(40);
        // The started intent is read back, not run, so it can be replayed as the launch intent of
        // the settings page below.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMSettingsActivity.class.getName(), open.getComponent().getClassName());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the page is built, so the first status shown is the off text.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<IMSettingsActivity> controller = Robolectric.buildActivity(IMSettingsActivity.class, open).setup();
        IMSettingsActivity page = controller.get();
        TextView status = page.findViewById(R.id.im_settings_notify_status);
        assertEquals(page.getString(R.string.im_settings_notify_off), status.getText().toString());

        page.findViewById(R.id.im_settings_notify_open).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // back from the system page with notifications turned on
        shadowOf(nm).setNotificationsEnabled(true);
        // The same instance is paused and resumed, so the status view found earlier stays valid
        // and shows whatever state the page reads on resume.
        controller.pause().resume();
        assertEquals(page.getString(R.string.im_settings_notify_on), status.getText().toString());
    }
}
