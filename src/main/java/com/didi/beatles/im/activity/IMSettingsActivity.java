package com.didi.beatles.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.notify.NotificationUtils;
import com.didi.beatles.im.common.IMBaseActivity;

import kotlin.Unit;

/**
 * Message notification settings: shows whether the app's notifications are on and opens the
 * system's notification settings of the app; the state is read again on every return to the page.
 */
public class IMSettingsActivity extends IMBaseActivity {
    private static final String EXTRA_SOURCE = "im_settings_source";

    private TextView mStatus;

    /** source: the caller's entry number, kept in the intent; the page is the same from every entry. */
    public static void startActivity(Context context, int source) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IMSettingsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.im_settings_activity);
        mStatus = findViewById(R.id.im_settings_notify_status);
        findViewById(R.id.common_title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.im_settings_notify_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // no settings screen
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtils.isNotificationEnabled(this, enabled -> {
            mStatus.setText(enabled ? R.string.im_settings_notify_on : R.string.im_settings_notify_off);
            return Unit.INSTANCE;
        });
    }
}
