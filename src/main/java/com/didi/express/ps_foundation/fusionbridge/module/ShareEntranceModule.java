/*
 * Turns the page's share-entrance requests into UI updates for its container. Each entrance method
 * hands a target name and values to the container's UpdateUIHandler, with assembleChannel
 * converting the page's channel list into WebViewToolModel entries; this class keeps no state of
 * its own.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import com.didi.express.ps_foundation.webview.tool.WebViewToolModel;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

/**
 * The page's share entrance: the channels it offers ("init"), the "more" button that opens them
 * ("show"/"hide") and opening the panel at once ("invoke"). The page's screen shows and hides it.
 */
public class ShareEntranceModule extends BaseHybridModule {

    public ShareEntranceModule(HybridableContainer container) {
        super(container);
    }

    /**
     * The channels in {"channels": [{"channel": "weixin_appmsg", "title", "content", "url",
     * "icon"...}, ...]}; entries naming no known platform are skipped.
     */
    public static List<WebViewToolModel> assembleChannel(JSONObject params) {
        List<WebViewToolModel> list = new ArrayList<>();
        JSONArray channels = params == null ? null : params.optJSONArray("channels");
        // A missing or non-array "channels" leaves channels null, so the loop returns an empty
        // list; null entries in the array are skipped.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject item = channels.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String channel = item.optString("channel");
            // For example "weixin_appmsg" maps back to WXCHAT_PLATFORM through ShareModule's
            // table, while the model keeps the page's own channel string.
            SharePlatform platform = ShareModule.platformOf(channel);
            if (platform == null || platform == SharePlatform.UNKNOWN) {
                continue;
            }
            // Share fields come from ShareModule.toShareInfo, so each item may use the same
            // alternative keys as a direct share call.
            OneKeyShareInfo info = ShareModule.toShareInfo(platform, item);
            OneKeyShareModel shareModel = new OneKeyShareModel(platform.getPlatformName());
            shareModel.title = info.title;
            shareModel.content = info.content;
            shareModel.url = info.url;
            shareModel.imgUrl = info.imageUrl;
            shareModel.type = info.type;
            shareModel.smsMessage = info.smsMessage;
            WebViewToolModel model = new WebViewToolModel();
            model.channel = channel;
            model.shareModel = shareModel;
            list.add(model);
        }
        return list;
    }

    public void initEntrance(JSONObject params, CallbackFunction callback) {
        update("init_entrance", assembleChannel(params));
    }

    public void showEntrance(JSONObject params, CallbackFunction callback) {
        // Passes the callback and the value of the "callback" key, or "" when params or that key
        // is missing.
        update("show_entrance", callback, params == null ? "" : params.optString("callback", ""));
    }

    public void hideEntrance(CallbackFunction callback) {
        update("hide_entrance");
    }

    public void invokeEntrance(JSONObject params, CallbackFunction callback) {
        // Without "channels" no init update is sent before the invoke.
        if (params != null && params.has("channels")) {
            update("init_entrance", assembleChannel(params));
        }
        update("invoke_entrance", callback);
    }

    /** Opens the share panel with the channels the page set up. */
    public void showShieldSharePage() {
        // The cast makes Java pass a one-element array holding null; a bare null would be taken as
        // the varargs array itself, so values would be null.
        update("invoke_entrance", (CallbackFunction) null);
    }

    private void update(String target, Object... values) {
        // Without a container or handler the update is dropped, and callers get no error.
        UpdateUIHandler handler = mHybridContainer != null ? mHybridContainer.getUpdateUIHandler() : null;
        if (handler != null) {
            handler.updateUI(target, values);
        }
    }
}
