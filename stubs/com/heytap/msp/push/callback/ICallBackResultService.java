// Stand-in for the vendor push SDK callback (not served).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int result, String regId);

    void onUnRegister(int result);

    void onGetPushStatus(int status, int result);

    void onGetNotificationStatus(int status, int result);

    void onError(int errorCode, String message);

    void onSetPushTime(int result, String message);
}
