/*
 * Shares page content through ShareWrapper and opens WeChat mini programs. CHANNEL_NAMES links
 * each library platform name to the channel name pages use and is read both ways by getChannelName
 * and platformOf. Each share method fixes a platform and calls share, which builds a
 * OneKeyShareInfo with toShareInfo and answers the page through answer when the share ends.
 * launchWeChatMiniApp goes straight to the WeChat SDK and answers with errno.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.wrapper.ShareWrapper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares what the page describes (title, content, link, image) to one platform, and answers the
 * page with {"share_result": 0 done / 1 failed / 2 cancelled, "channel": the page's channel name}.
 */
public class ShareModule extends BaseHybridModule {

    /**
     * Keys are SharePlatform names from the share library, values the names pages send and
     * receive; the static block fills it once and afterwards it is only read.
     */
    private static final Map<String, String> CHANNEL_NAMES = new HashMap<>();

    static {
        CHANNEL_NAMES.put(SharePlatform.WXCHAT_PLATFORM.getPlatformName(), "weixin_appmsg");
        CHANNEL_NAMES.put(SharePlatform.WXMOMENTS_PLATFORM.getPlatformName(), "weixin_timeline");
        CHANNEL_NAMES.put(SharePlatform.QQ_PLATFORM.getPlatformName(), "qq_appmsg");
        CHANNEL_NAMES.put(SharePlatform.QZONE_PLATFORM.getPlatformName(), "qzone");
        CHANNEL_NAMES.put(SharePlatform.WEIBO_PLATFORM.getPlatformName(), "sina_weibo");
        CHANNEL_NAMES.put(SharePlatform.ALIPAY_FRIEND_PLAFORM.getPlatformName(), "alipay_friend");
        CHANNEL_NAMES.put(SharePlatform.ALIPAY_CIRCLE_PLAFORM.getPlatformName(), "alipay_life");
        CHANNEL_NAMES.put(SharePlatform.SYSTEM_MESSAGE.getPlatformName(), "sms");
        CHANNEL_NAMES.put(SharePlatform.EMAIL_PLATFORM.getPlatformName(), "email");
        CHANNEL_NAMES.put(SharePlatform.SAVE_PICTURE.getPlatformName(), "save_image");
        CHANNEL_NAMES.put(SharePlatform.WHATSAPP_PLATFORM.getPlatformName(), "whatsapp");
        CHANNEL_NAMES.put(SharePlatform.MESSENGER_PLATFORM.getPlatformName(), "fb_messenger");
        CHANNEL_NAMES.put(SharePlatform.LINE_PLATFORM.getPlatformName(), "line");
        CHANNEL_NAMES.put(SharePlatform.TWITTER_PLATFORM.getPlatformName(), "twitter");
        CHANNEL_NAMES.put(SharePlatform.FACEBOOK_PLATFORM.getPlatformName(), "facebook");
    }

    public ShareModule(HybridableContainer container) {
        super(container);
    }

    /** The page's name for a share platform; an unknown platform keeps its own name. */
    public static String getChannelName(String platformName) {
        // For example WXCHAT_PLATFORM's name gives "weixin_appmsg"; a name without an entry comes
        // back unchanged.
        String name = CHANNEL_NAMES.get(platformName);
        return name != null ? name : platformName;
    }

    /** The platform a page's channel name stands for, UNKNOWN for names it does not know. */
    public static SharePlatform platformOf(String channelName) {
        // A linear scan by value is needed because the map is keyed the other way; the first match
        // wins, and the channel names in the table are all distinct.
        for (Map.Entry<String, String> entry : CHANNEL_NAMES.entrySet()) {
            if (entry.getValue().equals(channelName)) {
                return SharePlatform.fromName(entry.getKey());
            }
        }
        // Falling back to fromName lets a page also send the library's own platform name instead
        // of a channel name.
        return SharePlatform.fromName(channelName);
    }

    public void shareWeixinAppmsg(JSONObject params, CallbackFunction callback) {
        // Each of these methods only fixes the platform; the page's params and callback go to
        // share unchanged.
        share(SharePlatform.WXCHAT_PLATFORM, params, callback);
    }

    public void shareWeixinTimeline(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.WXMOMENTS_PLATFORM, params, callback);
    }

    public void shareQqAppmsg(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.QQ_PLATFORM, params, callback);
    }

    public void shareQzone(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.QZONE_PLATFORM, params, callback);
    }

    public void shareSinaWeibo(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.WEIBO_PLATFORM, params, callback);
    }

    public void shareAlipayFriend(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.ALIPAY_FRIEND_PLAFORM, params, callback);
    }

    public void shareAlipayLife(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.ALIPAY_CIRCLE_PLAFORM, params, callback);
    }

    public void shareSMS(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.SYSTEM_MESSAGE, params, callback);
    }

    public void shareEmail(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.EMAIL_PLATFORM, params, callback);
    }

    public void shareWhatsApp(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.WHATSAPP_PLATFORM, params, callback);
    }

    public void shareFBMessenger(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.MESSENGER_PLATFORM, params, callback);
    }

    public void shareLine(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.LINE_PLATFORM, params, callback);
    }

    public void shareTwitter(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.TWITTER_PLATFORM, params, callback);
    }

    public void shareFacebook(JSONObject params, CallbackFunction callback) {
        share(SharePlatform.FACEBOOK_PLATFORM, params, callback);
    }

    public void saveImage(JSONObject params, CallbackFunction callback) {
        // Saving an image takes the same share path with SAVE_PICTURE, so the page receives
        // share_result and channel "save_image" as for any share.
        share(SharePlatform.SAVE_PICTURE, params, callback);
    }

    /** Opens a WeChat mini program: "appId" (its user name), "path" and "miniprogramType". */
    public void launchWeChatMiniApp(JSONObject params, CallbackFunction callback) {
        Activity activity = activity();
        JSONObject result = new JSONObject();
        // Stays false when there is no activity or no params, so the page gets errno 1 without any
        // request being made.
        boolean sent = false;
        if (activity != null && params != null) {
            // The WeChat API object is created on each call with the app's WeChat app id; sendReq
            // returning true becomes errno 0.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, AppUtils.getWechatAppId());
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // optString returns "" when "appId" or "path" is absent, so the request is still sent
            // with empty fields.
            req.userName = params.optString("appId");
            req.path = params.optString("path");
            // A missing miniprogramType falls back to the release type.
            req.miniprogramType = params.optInt("miniprogramType", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
            sent = api.sendReq(req);
        }
        try {
            result.put("errno", sent ? 0 : 1);
        } catch (JSONException ignored) {
        }
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    /** What the page asked to share, in the share library's form. */
    public static OneKeyShareInfo toShareInfo(SharePlatform platform, JSONObject params) {
        OneKeyShareInfo info = new OneKeyShareInfo();
        info.platform = platform;
        // With no params only the platform is set and every text field keeps its default.
        if (params == null) {
            return info;
        }
        // Each field takes the first non-empty key: {"title": "A", "share_title": ""} gives title
        // "A" because the empty share_title is skipped, and with none of the keys present the
        // field is "".
        info.title = first(params, "share_title", "title");
        info.content = first(params, "share_content", "content");
        info.url = first(params, "share_url", "url");
        info.imageUrl = first(params, "share_icon_url", "icon", "share_img_url", "img", "image");
        info.type = params.optString("type", null);
        // sms_message defaults to the content chosen above, so an SMS share without its own text
        // sends the content.
        info.smsMessage = params.optString("sms_message", info.content);
        return info;
    }

    private void share(SharePlatform platform, JSONObject params, CallbackFunction callback) {
        Activity activity = activity();
        // Without an activity nothing can be shown, so the page is told at once that the share
        // failed (1).
        if (activity == null) {
            answer(callback, platform, 1);
            return;
        }
        // The answer uses the platform this call asked for, not the one the library reports back,
        // so the channel name matches the method the page called.
        ShareWrapper.share(activity, toShareInfo(platform, params), new ICallback.IPlatformShareCallback() {
            @Override
            public void onCancel(SharePlatform p) {
                answer(callback, platform, 2);
            }

            @Override
            public void onComplete(SharePlatform p) {
                answer(callback, platform, 0);
            }

            @Override
            public void onError(SharePlatform p) {
                answer(callback, platform, 1);
            }
        });
    }

    private static void answer(CallbackFunction callback, SharePlatform platform, int code) {
        // A page that passed no callback gets no answer.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("share_result", code);
            // For example a cancelled WeChat chat share answers {"share_result": 2, "channel":
            // "weixin_appmsg"}.
            result.put("channel", getChannelName(platform.getPlatformName()));
        } catch (JSONException ignored) {
        }
        callback.onCallBack(result);
    }

    private Activity activity() {
        // The activity comes from the hybrid container, and is null when the module has no
        // container.
        return mHybridContainer != null ? mHybridContainer.getActivity() : null;
    }

    private static String first(JSONObject params, String... keys) {
        for (String key : keys) {
            // optString with a "" default turns a missing key into "", which isEmpty then skips
            // just like an empty value.
            String value = params.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
