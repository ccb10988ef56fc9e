package com.didi.beatles.im.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.didi.beatles.im.manager.IMManager;

/**
 * Started at each polling tick while a chat page is open: pulls the messages a missed push would
 * have announced.
 */
public class IMPollingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IMManager.getInstance().getMessageModel().pullSingleMessage(0, 0, 0);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
