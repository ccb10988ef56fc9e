/*
 * Banner that inflates its own layout, opens the system's per-app notification settings from one
 * button and hides itself for good from another. Callers run refresh to decide whether it shows;
 * once closed, the bar stays hidden for the life of this view.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.didi.beatles.im.R;

/**
 * Bar asking the user to turn on notifications, shown while the app's notifications are off
 * (never on helper pages); it opens the app's notification settings or can be closed.
 */
public class NotifyBarView extends LinearLayout {
    /**
     * Set by the close button and never reset, so refresh keeps the bar hidden after the user has
     * dismissed it.
     */
    private boolean mClosed;

    public NotifyBarView(Context context) {
        this(context, null);
    }

    public NotifyBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_notify_bar_view, this, true);
        findViewById(R.id.im_notify_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context isn't an
                // activity.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure to start is caught and the bar stays as it is.
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // no settings screen
                }
            }
        });
        findViewById(R.id.im_notify_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClosed = true;
                setVisibility(GONE);
            }
        });
    }

    public void refresh(boolean isHelper) {
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        // Hidden when any of three holds: a helper page, notifications already on, or the bar
        // closed by the user. For example, with notifications off on a normal page that wasn't
        // closed, the bar shows.
        setVisibility(isHelper || enabled || mClosed ? GONE : VISIBLE);
    }
}
