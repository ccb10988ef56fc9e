package com.didi.payment.thirdpay.openapi;

public interface IWXPayApi {
    void registerApp(String appId);

    boolean isAppInstalled();

    void setCallback(IWXPayCallback callback);

    void launchMiniProgram(String userName, int miniProgramType, String path);
}
