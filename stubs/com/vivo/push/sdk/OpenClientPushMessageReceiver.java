// Stand-in for the vendor push SDK receiver base (not served): hands a click or a reg id to the app's subclass.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
            return;
        }
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setSkipContent(intent.getStringExtra("skip_content"));
        onNotificationMessageClicked(context, message);
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {}

    public void onReceiveRegId(Context context, String regId) {}
}
