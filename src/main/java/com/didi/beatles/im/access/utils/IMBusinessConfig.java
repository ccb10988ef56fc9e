/*
 * Holds one business's chat settings, keyed by the business id fixed at construction: callbacks,
 * plugin ids, display switches, custom views and a resource builder, set through plain setters and
 * read back through getters. Fields left unset stay null or false, except showPeerAvatar, which
 * starts true. A few methods act instead of only storing. Quick replies fall back from the
 * listener to the app's list, links go to the app's IMContext, phone numbers open the dialer, and
 * the emoji list is fetched asynchronously from the IM server.
 */
package com.didi.beatles.im.access.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.access.style.custom.IMCustomResBuilder;
import com.didi.beatles.im.access.style.custom.IMMessagePageBottomBarCusView;
import com.didi.beatles.im.access.style.custom.IMTitleCusView;
import com.didi.beatles.im.api.entity.IMBaseResponse;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMNetCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat settings one business registered.
 */
public class IMBusinessConfig {
    private final int businessId;
    private ConfigLoadListener configListener;
    private ConfigLoadListener.IMConfigIMChatPageRightIconCallBack showIcon;
    private ConfigLoadListener.IMConfigIMChatPageVoiceCallBack voiceIcon;
    /**
     * Plugin ids in registration order; registerPlugin keeps each id at most once.
     */
    private final List<Integer> plugins = new ArrayList<>();
    private String bottomBarClass;
    private Integer commonWordType;
    /**
     * Starts true, so the peer's avatar shows unless the business turns it off; the other boolean
     * switches start false.
     */
    private boolean showPeerAvatar = true;
    private boolean openGlobalAlert;
    private boolean showEmoji;
    private boolean showExtendIcon;
    private IMTitleCusView titleCusView;
    private IMMessagePageBottomBarCusView bottomBarCusView;
    private IMCustomResBuilder customResBuilder;

    public IMBusinessConfig(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setConfigListener(ConfigLoadListener listener) {
        configListener = listener;
    }

    public ConfigLoadListener getConfigListener() {
        return configListener;
    }

    public void setConfigShowIcon(ConfigLoadListener.IMConfigIMChatPageRightIconCallBack callBack) {
        showIcon = callBack;
    }

    public void setConfigVoiceIcon(ConfigLoadListener.IMConfigIMChatPageVoiceCallBack callBack) {
        voiceIcon = callBack;
    }

    public void registerPlugin(int pluginId) {
        // The contains check drops duplicates, so registering 3 twice leaves the list as [3].
        if (!plugins.contains(pluginId)) {
            plugins.add(pluginId);
        }
    }

    public ConfigLoadListener.IMConfigIMChatPageRightIconCallBack getConfigShowIcon() {
        return showIcon;
    }

    public ConfigLoadListener.IMConfigIMChatPageVoiceCallBack getConfigVoiceIcon() {
        return voiceIcon;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this config.
     */
    public List<Integer> getPluginList() {
        return plugins;
    }

    /**
     * The quick replies the business's listener gives, else the app's list for the business.
     */
    public ArrayList<String> getQuickMessages(String sceneKey, int businessId) {
        // The listener gets the id as a string; a null listener and a null answer both fall
        // through to the app's list. Both paths use the businessId argument, not this config's own
        // id.
        ArrayList<String> list = configListener == null ? null : configListener.onQuickMessageLoaded(String.valueOf(businessId));
        return list != null ? list : IMContextInfoHelper.getQuickReplyList(businessId);
    }

    public String getBottomBarClass() {
        return bottomBarClass;
    }

    public void setBottomBarClass(String bottomBarClass) {
        this.bottomBarClass = bottomBarClass;
    }

    /** The kind of common words the business offers; null when it offers none of its own. */
    public Integer getCommonWordType() {
        return commonWordType;
    }

    public void setCommonWordType(Integer commonWordType) {
        this.commonWordType = commonWordType;
    }

    public boolean isShowPeerAvatar() {
        return showPeerAvatar;
    }

    public void setShowPeerAvatar(boolean showPeerAvatar) {
        this.showPeerAvatar = showPeerAvatar;
    }

    /** Whether messages of this business pop up over any page of the app. */
    public boolean isOpenGlobalAlert() {
        return openGlobalAlert;
    }

    public void setOpenGlobalAlert(boolean openGlobalAlert) {
        this.openGlobalAlert = openGlobalAlert;
    }

    /** Whether the business opens this link itself; else the chat opens it. */
    public boolean interceptMessageUrl(Context context, IMSession session, String url) {
        IMContext imContext = IMContextInfoHelper.getIMContext();
        // Gives false without an IMContext or without a url; otherwise the answer of the
        // IMContext's handLink is returned.
        return imContext != null && url != null && imContext.handLink(context, url);
    }

    public void onClickPhone(Context context, String phoneNum) {
        // Missing or empty input is ignored rather than opening an empty dialer.
        if (context == null || phoneNum == null || phoneNum.isEmpty()) {
            return;
        }
        // ACTION_DIAL only fills the dialer with the number; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onChatTitleRightIconClick(Context context, View icon) {
        // Without a registered right-icon callback the click does nothing.
        if (showIcon != null) {
            showIcon.onRightIconClick(context, icon);
        }
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
    }

    /** The business's emoji list: where its pictures are. */
    public static class EmojiList extends IMBaseResponse {
        public String prefixUrl;
    }

    public interface EmojiListCallback {
        void onResult(EmojiList data, String error);
    }

    /** Asks the IM server for the emoji list of the key; data is null when it has none. */
    public void getIMEmojiList(String key, int businessId, final EmojiListCallback callback) {
        Map<String, Object> query = new HashMap<>();
        // A null key is sent as an empty string, so the query map never holds null for it.
        query.put("key", key == null ? "" : key);
        query.put("business_id", businessId);
        // The map goes as the query argument with a null body, unlike the complaint report, which
        // sends a body.
        IMHttpManager.getInstance().enqueue("/im/emoji", query, null, EmojiList.class, new IMNetCallback<EmojiList>() {
            @Override
            public void success(EmojiList value) {
                // An answer the server marks unsuccessful yields null data but still passes its
                // errmsg, so callers tell success apart by the data, not by the error text.
                callback.onResult(value.isSuccess() ? value : null, value.errmsg);
            }

            @Override
            public void failure(IOException e) {
                // Network failure gives no data, and the exception message serves as the error.
                callback.onResult(null, e.getMessage());
            }
        });
    }

    public IMTitleCusView getTitleCusView() {
        return titleCusView;
    }

    public void setTitleCusView(IMTitleCusView view) {
        titleCusView = view;
    }

    public IMMessagePageBottomBarCusView getBottomBarCusView() {
        return bottomBarCusView;
    }

    public void setBottomBarCusView(IMMessagePageBottomBarCusView view) {
        bottomBarCusView = view;
    }

    public IMCustomResBuilder getCustomResBuilder() {
        return customResBuilder;
    }

    public void setCustomResBuilder(IMCustomResBuilder builder) {
        customResBuilder = builder;
    }

    /** Whether sending a location asks for confirmation first. */
    public boolean isShowExtendIcon() {
        return showExtendIcon;
    }

    public void setShowExtendIcon(boolean showExtendIcon) {
        this.showExtendIcon = showExtendIcon;
    }
}
