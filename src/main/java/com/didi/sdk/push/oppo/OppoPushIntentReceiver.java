/*
 * Short-lived, fullscreen, untitled Activity. It posts itself to a Handler and finishes at once;
 * run then brings the app's launcher activity forward and passes this activity's intent to
 * OppoPushCallback.dispatchPushIntent. Unlike the Xiaomi variant, it does not check the intent or
 * its extras before dispatching.
 */
package com.didi.sdk.push.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class OppoPushIntentReceiver extends Activity implements Runnable {
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void finish() {
        // Any Throwable from finishing is swallowed, so finishing straight away in onCreate cannot
        // crash the process.
        try {
            super.finish();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set, and no content view
        // is ever set here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Handler belongs to the thread running onCreate, so run executes only after onCreate
        // has returned and finish has been requested.
        Handler handler = new Handler();
        handler.post(this);
        finish();
    }

    @Override
    public void run() {
        // Any Throwable in launching or dispatching is dropped silently. isTaskRoot is only logged
        // and does not change what happens.
        try {
            boolean isTaskRoot = isTaskRoot();
            logger.debug("OppoPushIntentReceiver isTaskRoot: " + isTaskRoot);

            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // NEW_TASK with RESET_TASK_IF_NEEDED brings an existing app task forward or starts
                // a new one. setPackage(null) removes the package restriction before launching,
                // and dispatch follows the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setPackage(null);
                startActivity(intent);
            }

            // dispatch intent.
            OppoPushCallback.dispatchPushIntent(getApplicationContext(), getIntent());
        } catch (Throwable ignored) {
        }
    }
}
