package com.didi.security.wireless;

import com.didi.security.device.TokenConnectionChangeReceiver;

/**
 * Network-state receiver of the wireless module: hands the connected state to changeNetStatus.
 */
public abstract class WSGConnectionChangeReceiver extends TokenConnectionChangeReceiver {

    public abstract void changeNetStatus(boolean isConnected);

    @Override
    public void onConnectionChanged(boolean newConnectedState) {
        changeNetStatus(newConnectedState);
    }
}
