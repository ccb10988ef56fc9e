/*
 * Handles WeChat events that arrive together with the receiving activity. Requests of type 3 or 4
 * open the activity that matches action com.didi.home. Responses go to WXEntryCallBack, are mapped
 * onto the ShareCallbackBridge callback for the current platform, and then the activity is closed.
 */
package com.didi.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.ShareCallbackBridge;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.log.Logger;
import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryHandler implements DiDiWxEventHandler {

    /**
     * Static, so setPlatform changes the platform reported for every later response; it starts as
     * WXCHAT_PLATFORM.
     */
    private static SharePlatform platform = SharePlatform.WXCHAT_PLATFORM;

    @Override
    public void onReq(BaseReq req, Activity activity) {
        new StringBuilder().append("onReq start ").append(req.getType());
        // Other request types are ignored and do not finish the activity here.
        switch (req.getType()) {
            case 3:
            case 4:
                goToMainActivity(activity);
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp, Activity activity) {
        Logger.t("Plugin").d("微信分享回调" + resp.errCode + " " + resp.errStr);
        WXEntryCallBack.getInstance().shareResult(resp);
        // Codes other than OK, user cancel and the three failure codes call nothing on the bridge,
        // but the activity is still finished afterwards.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareCallbackBridge.getInstance().getBridgeCallback().onComplete(platform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareCallbackBridge.getInstance().getBridgeCallback().onCancel(platform);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ICallback.IPlatformShareCallback shareCallback = ShareCallbackBridge.getInstance().getBridgeCallback();
                shareCallback.onError(platform);
                // onError is always called first; a callback that also implements
                // IPlatformShareCallback2 then gets the error code as well.
                if(shareCallback instanceof ICallback.IPlatformShareCallback2){
                    ((ICallback.IPlatformShareCallback2)shareCallback).onErrorWithCode(platform,resp.errCode);
                }
                break;
        }
        activity.finish();
    }

    private void goToMainActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("com.didi.home");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // If no activity matches the action, startActivity throws ActivityNotFoundException and
        // finish is not reached.
        activity.startActivity(intent);
        activity.finish();
    }

    public static void setPlatform(SharePlatform platform) {
        WXEntryHandler.platform = platform;
    }
}
