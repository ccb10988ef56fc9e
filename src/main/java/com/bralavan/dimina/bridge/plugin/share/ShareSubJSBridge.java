/*
 * Exposes social-sharing calls to mini-program JavaScript and reports each outcome back through
 * the caller's callback. Single-channel calls go through shareToThirdParty, which builds a share
 * model from the JS payload with addParam2ShareModel, opens the share API and maps its completion,
 * error or cancel event to share_result 0, 1 or 2. showShareEntrance instead turns a list of
 * buttons into share channels (assembleChannel, then convertShareInfo) and shows a share panel
 * fragment. That fragment is kept in a field so a later hideShareEntrance call can dismiss it.
 */
package com.bralavan.dimina.bridge.plugin.share;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.ScreenshotUtils;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.onekeyshare.ShareBuilder;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.QQ;
import com.didi.onekeyshare.util.QZone;
import com.didi.onekeyshare.util.Wechat;
import com.didi.onekeyshare.util.WechatMoments;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge module registered with the container; the constructor takes the hosting activity from the
 * DMMina instance, and every share UI opened here is attached to that activity.
 */
@DMServiceSubBridgeModule(level = 0)
public class ShareSubJSBridge extends BaseServiceModule {
    public static final String TAG = "ShareSubJSBridge";
    /**
     * Captured once at construction, so all shares and screenshots use the activity that was
     * current when the module was created.
     */
    private final Activity mActivity;
    /**
     * Set by showShareEntrance and only read by hideShareEntrance; it stays null until the panel
     * has been shown once.
     */
    private ShareFragment mShareFragment;

    public ShareSubJSBridge(DMMina dmMina) {
        super(dmMina);
        LogUtil.log(TAG);
        this.mActivity = dmMina.getActivity();
    }

    /**
     * Copies the JS share fields onto the given model and returns the same instance, so callers
     * may pass a fresh model or one preset by a channel helper. Missing strings become empty, not
     * null. If the payload has no icon but has image, that is used as imgUrl.
     */
    private static OneKeyShareModel addParam2ShareModel(JSONObject shareObj,OneKeyShareModel shareModel) {
        String url = shareObj.optString("url", "");
        String icon = shareObj.optString("icon", "");
        String title = shareObj.optString("title", "");
        String content = shareObj.optString("content", "");
        String type = shareObj.optString("type");
        // Ext fields are copied only when an ext object is present, and under fixed keys:
        // programType is stored as miniprogramType. A missing didi_skip_interceptor defaults to
        // "0", while the other missing keys become empty strings.
        JSONObject ext = shareObj.optJSONObject("ext");
        HashMap<String, String> extraInfo = null;
        if (ext != null) {
            extraInfo = new HashMap<>();
            extraInfo.put("appId", ext.optString("appId"));
            extraInfo.put("path", ext.optString("path"));
            extraInfo.put("miniprogramType", ext.optString("programType"));
            extraInfo.put("withShareTicket", ext.optString("withShareTicket"));
            extraInfo.put("didi_skip_interceptor", ext.optString("didi_skip_interceptor", "0"));
        }
        if (TextUtil.isEmpty(icon)) {
            icon = shareObj.optString("image", "");
        }
        // Empty recipient entries are dropped. For example, ["a", "", "b"] yields [a, b].
        JSONArray recipients = shareObj.optJSONArray("recipients");
        List<String> users = new ArrayList<>();
        if (recipients != null) {
            for (int j = 0; j < recipients.length(); j++) {
                if (!TextUtils.isEmpty(recipients.optString(j))) {
                    users.add(recipients.optString(j));
                }
            }
        }
        shareModel.title = title;
        shareModel.content = content;
        shareModel.imgUrl = icon;
        shareModel.url = url;
        shareModel.type = type;
        // Recipients and extra are assigned only when present, so values already set on a preset
        // model are not cleared by a payload that lacks them.
        if (!users.isEmpty()) {
            shareModel.recipients = users;
        }
        if (ext != null) {
            shareModel.extra = extraInfo;
        }
        return shareModel;
    }

    /**
     * 将 buttons 中的数据组装为分享渠道
     */
    private static List<ShareModelHelper> assembleChannel(JSONObject shareObj) {
        LogUtil.log(TAG + " assembleChannel");
        shareObj.optJSONObject("entrance");
        JSONArray buttons = shareObj.optJSONArray("buttons");
        List<ShareModelHelper> channels = new ArrayList<>();
        if (buttons != null) {
            for (int j = 0; j < buttons.length(); j++) {

                JSONObject button = buttons.optJSONObject(j);
                if (button != null) {
                    //类型
                    String type = button.optString("type", "");
                    ShareModelHelper shareHelper = ShareModelHelper.fromType(type);
                    if(null== shareHelper){
                        continue;
                    }
                    shareHelper.type = type;
                    shareHelper.name = button.optString("name", "");
                    shareHelper.icon = button.optString("icon", "");
                    shareHelper.redirectUrl = button.optString("redirect_url", "");
                    //按钮附带的分享数据
                    JSONObject buttonData = button.optJSONObject("data");
                    OneKeyShareModel oneKeyShareModel=shareHelper.shareModel;
                    // The button's data is merged only when the helper already carries a model; a
                    // helper without one keeps a null model and its button data is ignored.
                    if(null!=buttonData&&null!=oneKeyShareModel){
                        shareHelper.shareModel = addParam2ShareModel(buttonData,oneKeyShareModel);
                    }
                    channels.add(shareHelper);
                }

            }
        }
        return channels;
    }

    /**
     * 分享结果回调
     */
    public static void sendShareResult(ShareSubJSBridge shareModule, String channel,JSONObject obj,CallbackFunction successCallback, int shareResultType) {
        shareModule.createResultJson(channel,obj,successCallback, shareResultType);
    }

    /**
     * Same as sendShareResult, but the non-null code makes the result report success false and
     * carry that code.
     */
    public static void sendShareResultWithCode(ShareSubJSBridge shareModule, String channel,JSONObject obj,CallbackFunction successCallback, int shareResultType, Integer code){
        shareModule.createResultJson(channel,obj,successCallback, shareResultType, code);
    }

    /**
     * Produces one OneKeyShareInfo per channel, in the same order. Content fields are copied only
     * when the channel has a model; phone, SMS text and platform come from the helper itself.
     */
    private ArrayList<OneKeyShareInfo> convertShareInfo(List<ShareModelHelper> channels) {
        ArrayList<OneKeyShareInfo> oneKeyShareInfos = new ArrayList<>();
        for (ShareModelHelper channelItem : channels) {
            OneKeyShareModel shareModel = channelItem.shareModel;
            OneKeyShareInfo oneKeyShareInfo = new OneKeyShareInfo();
            if (shareModel != null) {
                oneKeyShareInfo.content = shareModel.content;
                oneKeyShareInfo.imageData = shareModel.bitmap;
                oneKeyShareInfo.imagePath = shareModel.imgPath;
                oneKeyShareInfo.imageUrl = shareModel.imgUrl;
                oneKeyShareInfo.url = shareModel.url;
                oneKeyShareInfo.title = shareModel.title;
                oneKeyShareInfo.customName = channelItem.name;
                oneKeyShareInfo.smsMessage = shareModel.smsMessage;
                oneKeyShareInfo.type = shareModel.type;
                oneKeyShareInfo.extra = shareModel.extra;
            }
            oneKeyShareInfo.phone = channelItem.phone;
            // A non-empty SMS text on the helper overrides the one copied from the model.
            if (!TextUtil.isEmpty(channelItem.smsMessage)) {
                oneKeyShareInfo.smsMessage = channelItem.smsMessage;
            }
            // Platform is set only for types the helper recognises as a share platform; other
            // entries keep the default platform value.
            if (ShareModelHelper.isSharePlatform(channelItem.type)) {
                oneKeyShareInfo.platform = ShareModelHelper.toSharePlatform(channelItem.type);
            }
            oneKeyShareInfos.add(oneKeyShareInfo);
        }
        return oneKeyShareInfos;
    }

    private void createResultJson(String channel,JSONObject resultObj,CallbackFunction successCallback, int result){
        this.createResultJson(channel,resultObj,successCallback, result, null);
    }

    /**
     * 回调分享结果, errCode 不为空时返回失败状态
     */
    private void createResultJson(String channel,JSONObject resultObj,CallbackFunction successCallback, int result, Integer errCode){
        JSONObject data = new JSONObject();
        JSONUtil.putInt(data,"share_result",result);
        JSONUtil.putObject(data,"channel",getChannelName(channel));
        if(errCode!=null){
            JSONUtil.putObject(resultObj,"code",errCode);
            JSONUtil.putBoolean(resultObj, "success", false);
        }else{
            JSONUtil.putBoolean(resultObj, "success", true);
            JSONUtil.putObject(resultObj, "data", data);
        }
        if (successCallback != null) {
            successCallback.onCallBack(resultObj);
        }
    }

    /**
     * Maps the internal platform identifiers to lowercase channel keys for JS. Anything unmatched,
     * including null, is returned unchanged. For example, "Email" becomes "email", while an
     * unlisted "Sms" stays "Sms".
     */
    public static String getChannelName(String channel) {
        String channelName = channel;
        if ("Wechat".equals(channel)) {
            channelName ="wechat";
        } else if ("WechatMoments".equals(channel)) {
            channelName ="wechat_timeline";
        } else if ("QQ".equals(channel)) {
            channelName ="qq";
        } else if ("QZone".equals(channel)) {
            channelName ="qq_zone";
        } else if ("ALIPAY_FRIENDS".equals(channel)) {
            channelName ="alipay_friends";
        } else if ("ALIPAY_TIMELINE".equals(channel)) {
            channelName ="alipay_timeline";
        } else if ("FACEBOOK".equals(channel)) {
            channelName ="facebook";
        } else if ("MESSENGER".equals(channel)) {
            channelName ="fb_messager";
        } else if ("WHATSAPP".equals(channel)) {
            channelName ="whats_app";
        } else if ("LINE".equals(channel)) {
            channelName ="line";
        } else if ("Twitter".equals(channel)) {
            channelName ="twitter";
        } else if ("Email".equals(channel)) {
            channelName ="email";
        }

        return channelName;
    }

    /**
     * Builds a fresh model for the fixed platform name and opens the share directly, without the
     * panel. Completion reports 0, a coded error reports 1 with the code, and cancel reports 2,
     * always through createResultJson.
     */
    private void shareToThirdParty(String platformStr, JSONObject shareObj, CallbackFunction successCallback){
        LogUtil.logWithTag(TAG ,"platformStr:" + platformStr + "\t shareObj:" + shareObj);
        OneKeyShareModel oneKeyShareModel = addParam2ShareModel(shareObj, new OneKeyShareModel(platformStr));
        LogUtil.logWithTag(TAG ,"oneKeyShareModel:" + oneKeyShareModel);

        // The three callbacks below write into this one object.
        JSONObject dataObj = new JSONObject();
        ShareApi.show(this.mActivity, oneKeyShareModel, new ICallback.IPlatformShareCallback2() {
            @Override
            public void onComplete(SharePlatform sharePlatform) {
                sendShareResult(ShareSubJSBridge.this,platformStr,dataObj, successCallback, 0);
            }

            @Override
            public void onError(SharePlatform sharePlatform) {
                //失败结果由 onErrorWithCode 回调
            }

            @Override
            public void onErrorWithCode(SharePlatform sharePlatform, int errCode){
                sendShareResultWithCode(ShareSubJSBridge.this,platformStr,dataObj, successCallback, 1,errCode);
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                sendShareResult(ShareSubJSBridge.this, platformStr,dataObj, successCallback, 2);
            }
        });
    }

    /**
     * 隐藏分享浮层
     */
    @JsInterface(value = "hideShareEntrance")
    public void hideShareEntrance(JSONObject jsonObject, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " hideShareEntrance");
        JSONObject resultObj = new JSONObject();
        // Success only tells whether a panel has ever been created. The field is not cleared after
        // dismissal, so later calls dismiss the same fragment again and still report true.
        if(mShareFragment!=null){
            JSONUtil.putBoolean(resultObj, "success", true);
            mShareFragment.dismissAllowingStateLoss();
        }else{
            JSONUtil.putBoolean(resultObj, "success", false);
        }
        callBackFunction.onCallBack(resultObj);
    }

    /**
     * 分享给支付宝朋友
     */
    @JsInterface(value = "shareAlipayFriend")
    public void shareAlipayFriend(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareAlipayFriend");
        shareToThirdParty("ALIPAY_FRIENDS", shareObj,callBackFunction);
    }

    /**
     * 分享到 支付宝生活圈
     */
    @JsInterface(value = "shareAlipayLife")
    public void shareAlipayLife(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareAlipayLife");
        shareToThirdParty("ALIPAY_TIMELINE", shareObj,callBackFunction);
    }

    /**
     * 分享到 短信
     */
    @JsInterface(value = "shareMessage")
    public void shareMessage(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareMessage");
        // The SMS route uses the share SDK's own platform name rather than a literal string, so
        // getChannelName passes it through unchanged unless it matches one of its keys.
        shareToThirdParty(SharePlatform.SYSTEM_MESSAGE.getPlatformName(), shareObj,callBackFunction);
    }


    /**
     * 分享到 qq 好友
     */
    @JsInterface(value = "shareQqAppmsg")
    public void shareQqAppmsg(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareQqAppmsg");
        shareToThirdParty(QQ.PLATFORM_NAME, shareObj,callBackFunction);
    }

    /**
     * 分享到 qzone
     */
    @JsInterface(value = "shareQzone")
    public void shareQzone(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareQzone");
        shareToThirdParty(QZone.PLATFORM_NAME, shareObj,callBackFunction);
    }

    /**
     * 分享到 新浪微博
     */
    @JsInterface(value = "shareSinaWeibo")
    public void shareSinaWeibo(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareSinaWeibo");
        shareToThirdParty(SharePlatform.WEIBO_PLATFORM.getPlatformName(), shareObj,callBackFunction);
    }

    /**
     * 分享到 微信好友
     */
    @JsInterface(value = "shareWeixinAppmsg")
    public void shareWeixinAppmsg(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareWeixinAppmsg");
        shareToThirdParty(Wechat.NAME, shareObj,callBackFunction);
    }

    /**
     * 分享到 微信朋友圈
     */
    @JsInterface(value = "shareWeixinTimeline")
    public void shareWeixinTimeline(JSONObject shareObj, CallbackFunction callBackFunction) {
        LogUtil.log(TAG + " shareWeixinTimeline");
        shareToThirdParty(WechatMoments.NAME, shareObj,callBackFunction);
    }

    /**
     * 展示分享浮层
     */
    @JsInterface(value = "showShareEntrance")
    public void showShareEntrance(JSONObject shareObj, CallbackFunction callBackFunction) {
        // The whole flow runs on the UI thread because it reads view state, captures the WebView
        // and shows a fragment, all of which Android requires on the main thread.
        UIHandlerUtil.runOnUiThread(()->{
            LogUtil.log(TAG + " showShareEntrance");
            List<ShareModelHelper> channels = assembleChannel(shareObj);
            ArrayList<OneKeyShareInfo> oneKeyShareInfos = convertShareInfo(channels);
            for (OneKeyShareInfo oneKeyShareInfo : oneKeyShareInfos) {
                // For a webview entry, the current page's WebView is captured over its full
                // content height, and the saved image path replaces any imagePath copied from the
                // model.
                if ("webview".equals(oneKeyShareInfo.type)) {
                    WebViewEngine webView = mDimina.getNavigatorDelegate().getCurrentPageHost()
                            .getPage().getWebViewContainer().getWebView();
                    int contentHeight = webView.getWebViewContentHeight();
                    String imgUrl = ScreenshotUtils.captureView(mActivity, webView.getWebView(), contentHeight);
                    oneKeyShareInfo.imagePath = imgUrl;
                }
            }

            // The activity must be a FragmentActivity or this cast throws. The returned fragment
            // is kept so hideShareEntrance can dismiss it.
            this.mShareFragment = ShareBuilder.showShareList((FragmentActivity) mActivity, oneKeyShareInfos, new ICallback.IH5ShareCallback() {
                @Override
                public void onCancel(SharePlatform platform) {
                    // Panel results carry only share_result (2 here), with no success flag or
                    // channel, unlike results from the single-channel calls.
                    JSONObject resultObj = new JSONObject();
                    JSONUtil.putInt(resultObj, "share_result", 2);
                    CallBackUtil.invokeCallback(resultObj, callBackFunction);
                }

                @Override
                public void onComplete(SharePlatform platform) {
                    JSONObject resultObj =new JSONObject();
                    JSONUtil.putInt(resultObj, "share_result", 0);
                    CallBackUtil.invokeCallback(resultObj,callBackFunction);
                }

                @Override
                public void onError(SharePlatform platform) {
                    JSONObject resultObj = new JSONObject();
                    JSONUtil.putInt(resultObj, "share_result", 1);
                    CallBackUtil.invokeCallback(resultObj, callBackFunction);
                }

                @Override
                public void onRefresh() {

                }
            });
        });
    }
}
