/*
 * Call progress a CallingService reports to registered listeners; extending IListener lets these
 * listeners be kept in a ListenerList.
 */
package com.didichuxing.mlcp.drtc.interfaces;

/** Call progress reported by the calling service. */
public interface CallingServiceListener extends IListener {
    void onReconnected();

    void onConnectEstablish(boolean result, int durationEst);

    void onReconnecting(int reason);

    void onNewRemoteFeedWithCount(String sourceUserId, int audioSourceCount);

    void onRemoteFeedLeaveWithCount(String sourceUserId, int audioSourceCount);

    void onJoinFailed(String reason);

    void onDisconnectedByError();

    void onSessionDestroy();

    void onNetworkQuality(int quality);
}
