/*
 * Opens a debug screen when a view is tapped rapidly, by counting clicks in shared static fields
 * and launching an activity looked up by class name.
 */
package com.didi.thanos.weex.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class DebugSwitch {

    public static boolean remoteModeEnabled;
    public static boolean showRefreshBtn;

    private static int touchCount = 0;
    private static long touchTime = 0;

    private DebugSwitch() {
    }

    public static void attachView(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // The gap is measured from the previous tap, and a burst's first tap resets the
                // count to zero, so six taps, each within 500 ms of the one before, are needed:
                // taps 100 ms apart count 0 to 5 and launch on the sixth.
                if (currentTime - touchTime > 500) {
                    touchCount = 0;
                } else {
                    touchCount++;
                }
                touchTime = currentTime;
                if (touchCount >= 5) {
                    startDebugActivity(view.getContext());
                    touchCount = 0;
                    touchTime = 0;
                }
            }
        });
    }

    public static void startDebugActivity(Context context) {
        try {
            // Loaded by name at runtime; if it cannot be loaded the exception is caught below and
            // nothing opens.
            Class<?> debugActivity = Class.forName("com.didi.thanos.debug.ExternalDebugActivity");
            Intent intent = new Intent(context, debugActivity);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
