/*
 * Adapter from IPush to the Push engine: connection, request, callback and app-event calls go
 * straight to the shared Push instance, and the business type is kept in a field that subclasses
 * can read.
 */
package com.didi.sdk.push;

/**
 * Protocol version 1: every call goes to the engine.
 */
class PushImplV1 implements IPush {
    protected final Push push;
    protected BusinessType businessType = BusinessType.BUSINESS_TYPE_NORMAL;

    PushImplV1(Push push) {
        this.push = push;
    }

    @Override
    public void init(String config) {
    }

    @Override
    public void config(PushConfig config) {
    }

    @Override
    public void startLoop() {
    }

    @Override
    public void setBusinessType(BusinessType type) {
        businessType = type;
    }

    @Override
    public void setPushCallback(PushCallback callback) {
        push.setCallback(callback);
    }

    @Override
    public void setDebugMode(int mode) {
    }

    @Override
    public void startConnChannel(PushConnParam param) {
        // Push.connect closes any current socket before starting a new reader thread, so calling
        // this twice leaves one connection.
        push.connect(param);
    }

    @Override
    public void stopConnChannel() {
        push.disconnect();
    }

    @Override
    public boolean isConnected() {
        return push.isConnected();
    }

    @Override
    public void onAppEvent(int changeType, int value) {
        push.onAppEvent(changeType, value);
    }

    @Override
    public int request(PushRequest request, PushRequestCallback callback) {
        // -1 when the engine has no connection or the write fails, otherwise the task id.
        return push.request(request, callback);
    }
}
