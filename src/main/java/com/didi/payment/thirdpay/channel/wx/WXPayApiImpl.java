package com.didi.payment.thirdpay.channel.wx;

import android.content.Context;

import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through its open SDK. The answer of a launched mini program comes back to WeChat's entry
 * activity, which hands it to {@link #onResp(int, String, String)}.
 */
public class WXPayApiImpl implements IWXPayApi {
    private static IWXPayCallback pendingCallback;

    private final Context context;
    private IWXAPI api;

    public WXPayApiImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void registerApp(String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    @Override
    public boolean isAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public void setCallback(IWXPayCallback callback) {
        pendingCallback = callback;
    }

    @Override
    public void launchMiniProgram(String userName, int miniProgramType, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.miniprogramType = miniProgramType;
        req.path = path;
        if (api == null || !api.sendReq(req)) {
            onResp(-1, "launch failed", null);
        }
    }

    /** The answer of the last launch; the callback is used once. */
    public static void onResp(int errCode, String errStr, String extMsg) {
        IWXPayCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(new WXPayResult(errCode, errStr, extMsg));
        }
    }
}
