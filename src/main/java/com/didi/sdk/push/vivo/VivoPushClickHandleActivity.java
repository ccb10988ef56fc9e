/*
 * A title-less, full-screen activity that opens on a push click. It posts itself as a Runnable to
 * a Handler and finishes at once; the posted run then brings the app's launcher task forward and
 * passes the launching intent to VivoPushCallback.
 */
package com.didi.sdk.push.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class VivoPushClickHandleActivity extends Activity implements Runnable {
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        logger.debug("VivoPushIntentReceiver onCreate()");
        // Posting defers run until after onCreate returns, so finish is requested first and the
        // app launch and dispatch happen from the message queue.
        new Handler().post(this);
        finish();
    }

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void run() {
        try {
            logger.debug("VivoPushIntentReceiver run()");
            Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launcherIntent != null) {
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // Clearing the package the launch intent was given lets it resolve without being
                // pinned to an explicit package.
                launcherIntent.setPackage(null);
                startActivity(launcherIntent);
            }
            // Dispatch uses the application context because this activity is already finishing;
            // any throwable from launch or dispatch is swallowed by the surrounding catch.
            VivoPushCallback.dispatchPushIntent(getApplicationContext(), getIntent());
        } catch (Throwable throwable) {
        }
    }
}
