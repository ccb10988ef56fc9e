/*
 * Short-lived Activity that takes an intent carrying a MiPushMessage under "key_message". It
 * brings the app's launcher activity to the front and passes the intent to
 * MiPushReceiver.dispatcherMiPush, which reports it as a click. onCreate checks the extra, posts
 * this object to a Handler and finishes at once; run then does the work, still using this
 * activity's intent.
 */
package com.didi.sdk.push.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushIntentReceiver extends Activity implements Runnable {
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("MiPushIntentReceiver#onCreate");
        Intent intent = getIntent();
        // With no intent, or no message in it, the activity closes without launching the app or
        // dispatching anything.
        if (intent == null) {
            finish();
            return;
        }
        try {
            MiPushMessage serializable = (MiPushMessage) intent
                    .getSerializableExtra("key_message");
            if (serializable == null) {
                finish();
                return;
            }
            // The Handler is bound to the thread running onCreate, so run executes only after
            // onCreate has returned and finish has been requested.
            Handler handler = new Handler();
            handler.post(this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            logger.debug("MiPushIntentReceiver#handleSchemaOfMiPush: " + getIntent());
            // FLAG_ACTIVITY_NEW_TASK with RESET_TASK_IF_NEEDED brings an existing app task forward
            // or starts a new one. setPackage(null) removes the package restriction from the
            // launch intent. The message is dispatched after the launch, and any failure is
            // dropped silently.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setPackage(null);
                startActivity(intent);
            }
            MiPushReceiver.dispatcherMiPush(getIntent(), getApplicationContext());
        } catch (Throwable ignored) {
        }
    }
}
