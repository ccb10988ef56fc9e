/*
 * Contract for one protocol version of the long connection; PushImplV1 and its subclasses forward
 * each call to the shared Push engine.
 */
package com.didi.sdk.push;

/**
 * One protocol version of the long connection.
 */
interface IPush {
    enum BusinessType {
        BUSINESS_TYPE_NORMAL, BUSINESS_TYPE_TLS, BUSINESS_TYPE_DQUIC
    }

    void init(String config);

    void config(PushConfig config);

    void startLoop();

    void setBusinessType(BusinessType type);

    /**
     * Set this before startConnChannel: the engine reports connection results and messages only
     * through a callback that is already in place.
     */
    void setPushCallback(PushCallback callback);

    void setDebugMode(int mode);

    void startConnChannel(PushConnParam param);

    void stopConnChannel();

    boolean isConnected();

    void onAppEvent(int changeType, int value);

    int request(PushRequest request, PushRequestCallback callback);
}
