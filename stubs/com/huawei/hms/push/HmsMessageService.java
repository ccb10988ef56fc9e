// Stand-in for the vendor push SDK service base (not served): a started intent with "data" or "token" is handed to the subclass.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("token")) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.hasExtra("data")) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("data")));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    public void onTokenError(Exception e) {}
}
