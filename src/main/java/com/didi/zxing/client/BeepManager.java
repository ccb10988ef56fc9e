package com.didi.zxing.client;

import android.content.Context;

/**
 * Beep and vibration after a scan, for the older scanner views; the sound itself is played by
 * zxingbarcode's BeepManager.
 */
public final class BeepManager {

    public final com.didi.zxing.zxingbarcode.core.BeepManager delegate;

    public BeepManager(Context context) {
        delegate = new com.didi.zxing.zxingbarcode.core.BeepManager(context);
    }

    public void playBeepAndVibrate() {
        delegate.playBeepAndVibrate();
    }

    public void close() {
        delegate.close();
    }
}
