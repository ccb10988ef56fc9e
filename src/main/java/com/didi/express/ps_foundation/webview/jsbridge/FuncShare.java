/*
 * Shares content from a web page to one fixed channel through ShareApi, then reports the outcome
 * back to the page asynchronously. handle reads the share fields from params and builds a
 * OneKeyShareModel. It captures the callback wrapper before showing the share UI. The share SDK's
 * cancel, complete and error callbacks then route through sendResult. sendResult tags the result
 * with a numeric status and the page-facing channel name from mapChannelName.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncShare extends JavascriptBridge.Function {
    public static final String CHANNEL_ALIPAY_FRIENDS = "ALIPAY_FRIENDS";
    public static final String CHANNEL_ALIPAY_TIMELINE = "ALIPAY_TIMELINE";

    public Activity activity;
    public String channel;

    public FuncShare(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
        // Instances start with enabled set to false, overriding the true default declared in
        // Function.
        setEnabled(false);
    }

    @Override
    public JSONObject handle(JSONObject params) {

        // The wrapper is read now, because the share callbacks run later and need the callback
        // that was current when this call arrived.
        final JsCallbackWraper callbackWraper = getCallbackWraper();

        // Each field prefers its share_-prefixed key and falls back to the short key only when the
        // prefixed one is empty. For example, {"url":"a"} has an empty share_url, so the key
        // becomes url and url is "a".
        String key_share_url = TextUtils.isEmpty(params.optString("share_url", "")) ? "url" : "share_url";
        String key_share_icon_url = TextUtils.isEmpty(params.optString("share_icon_url", "")) ? "icon" : "share_icon_url";
        String key_share_img_url = TextUtils.isEmpty(params.optString("share_img_url", "")) ? "img" : "share_img_url";
        String key_share_title = TextUtils.isEmpty(params.optString("share_title", "")) ? "title" : "share_title";
        String key_share_content = TextUtils.isEmpty(params.optString("share_content", "")) ? "content" : "share_content";
        String url = params.optString(key_share_url, "");
        String icon = params.optString(key_share_icon_url, "");
        String img = params.optString(key_share_img_url, "");
        String title = params.optString(key_share_title, "");
        String content = params.optString(key_share_content, "");
        String type = "";
        String image = "";
        // getString throws when a key is missing. If type is absent, both stay empty. If type
        // exists but image does not, type is kept and image stays empty.
        try {
            type = params.getString("type");
            image = params.getString("image");
        } catch (JSONException e) {
        }

        if (!TextUtils.isEmpty(type) && "image".equals(type)) {
            // For image shares to the Alipay channels, the image also becomes the link url. Other
            // channels only replace icon and img.
            if (CHANNEL_ALIPAY_FRIENDS.equals(channel) || CHANNEL_ALIPAY_TIMELINE.equals(channel)) {
                url = image;
                icon = url;
                img = url;
            }else{
                icon = image;
                img = icon;
            }
        }


        OneKeyShareModel shareModel = new OneKeyShareModel(channel);
        shareModel.title = title;
        shareModel.content = content;
        // The icon takes priority, and img is used only when the icon is empty.
        shareModel.imgUrl = TextUtils.isEmpty(icon) ? img : icon;
        shareModel.url = url;

        // A single result object is shared by the three callbacks, and each callback overwrites
        // the same two keys.
        final JSONObject result = new JSONObject();
        ShareApi.show(activity, shareModel, new ICallback.IPlatformShareCallback() {
            @Override
            public void onCancel(SharePlatform sharePlatform) {
                // Status codes sent to the page are 2 for cancel, 0 for complete and 1 for error.
                sendResult(channel, result, callbackWraper, 2);
            }

            @Override
            public void onComplete(SharePlatform sharePlatform) {
                sendResult(channel, result, callbackWraper, 0);
            }

            @Override
            public void onError(SharePlatform sharePlatform) {
                sendResult(channel, result, callbackWraper, 1);
            }
        });
        return null;
    }

    /**
     * Writes the status and the mapped channel name into result, then delivers it only if a
     * callback wrapper was captured. A put failure is ignored and the object is sent as it stands.
     */
    public final void sendResult(String channel, JSONObject result, JsCallbackWraper callbackWraper, int status) {
        try {
            result.put("share_result", status);
            result.put("channel", mapChannelName(channel));
        } catch (JSONException e) {
        }

        if (callbackWraper != null) {
            callbackWraper.invoke(result);
        }
    }

    /**
     * Maps the known channel identifiers to lower-case page names, for example WechatMoments
     * becomes wechat_timeline. Any other value is returned unchanged.
     */
    public final String mapChannelName(String channel) {
        if ("Wechat".equals(channel)) {
            channel = "wechat";
        } else if ("WechatMoments".equals(channel)) {
            channel = "wechat_timeline";
        } else if ("QQ".equals(channel)) {
            channel = "qq";
        } else if ("QZone".equals(channel)) {
            channel = "qq_zone";
        }else if (CHANNEL_ALIPAY_FRIENDS.equals(channel)) {
            channel = "alipay_friends";
        }else if (CHANNEL_ALIPAY_TIMELINE.equals(channel)) {
            channel = "alipay_timeline";
        }

        return channel;
    }
}
