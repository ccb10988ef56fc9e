package com.didi.security.wireless.env.selinux;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.didi.security.wireless.hookcheck.SelinuxExtras;
import com.didi.security.wireless.hookcheck.SelinuxInspector;

/**
 * The isolated service ZygotePreloadClient binds: it answers, through the caller's ResultReceiver,
 * what SelinuxInspector collected in this process (its cached report).
 */
public class ZygotePreloadBridgeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        ResultReceiver receiver = intent != null ? intent.<ResultReceiver>getParcelableExtra(SelinuxExtras.RECEIVER_EXTRA) : null;
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putString(SelinuxExtras.RESULT_EXTRA, SelinuxInspector.getCached());
            receiver.send(SelinuxExtras.RESULT_CODE_OK, data);
        }
        return new Binder();
    }
}
