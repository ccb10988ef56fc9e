package com.didi.beatles.im.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.activity.IMChatListActivity;
import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.access.core.IMPushEngine;
import com.didi.beatles.im.access.core.IMSessionMessageListener;
import com.didi.beatles.im.access.outAbility.IMBusinessConfigAbility;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.IIMSessionModule;
import com.didi.beatles.im.module.entity.IMBusinessParam;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-app chat engine. initIMEngine opens the user's chat database and hands the app the
 * IMNotifyLister that takes IM pushes (payload {"sid": session}); each push makes the message
 * module pull the new messages from the IM server (IMBaseUrl common host), store them and tell the
 * session listeners. Sending stores the message and posts it to the server. Unread counts are the
 * stored sessions' counts.
 */
public class IMEngine {
    public interface InitCallback {
        void onInit(IMNotifyLister notifyLister);
    }

    public interface UnreadCountCallback {
        void onCount(int count);
    }

    private static volatile IMEngine sInstance;
    private static final Map<Integer, IMBusinessConfig> CONFIGS = new ConcurrentHashMap<>();
    /** The chat page's class and the extra carrying its business param. */
    private static final String CHAT_PAGE = "com.didi.beatles.im.chatpagekit.view.IMChatPageActivity";
    private static final String EXTRA_BUSINESS_PARAM = "business_param";

    private final Context context;

    private IMEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IMEngine getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IMEngine.class) {
                if (sInstance == null) {
                    sInstance = new IMEngine(context);
                }
            }
        }
        return sInstance;
    }

    public void initIMEngine(IMContext imContext, InitCallback callback) {
        IMContextInfoHelper.init(context, imContext);
        IMManager.getInstance().init();
        if (callback != null) {
            callback.onInit(new IMPushEngine());
        }
    }

    public IMBusinessConfig getCurrentBusinessConfig(int businessId) {
        IMBusinessConfig config = CONFIGS.get(businessId);
        return config != null ? config : new IMBusinessConfig(businessId);
    }

    /** The config of the business a session of the given type belongs to. */
    public IMBusinessConfig getCurrentBusinessConfig(int sidType, int businessId) {
        return getCurrentBusinessConfig(businessId);
    }

    public IMBusinessConfig getBusinessConfig(int businessId) {
        return CONFIGS.get(businessId);
    }

    public static void registerBusinessConfig(Context context, int businessId, IMBusinessConfig config) {
        CONFIGS.put(businessId, config);
    }

    public static IMBusinessConfigAbility getIMBusinessConfigAbility() {
        return IMBusinessConfigAbility.INSTANCE;
    }

    /**
     * The same id on both sides of a chat: it depends on the business and the two users only.
     */
    public static long generateSessionId(int businessId, long peerUid, boolean single) {
        long self = IMContextInfoHelper.getUid();
        String key = businessId + ":" + Math.min(self, peerUid) + ":" + Math.max(self, peerUid) + ":" + single;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
    }

    /** Opens the chat page of the business param's session. */
    public static void startChatDetailActivity(Context context, IMBusinessParam param) {
        Intent intent = new Intent();
        intent.setClassName(context, CHAT_PAGE);
        intent.putExtra(EXTRA_BUSINESS_PARAM, (android.os.Parcelable) param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the list of the user's chats. */
    public static void startChatListActivity(Context context) {
        Intent intent = new Intent(context, IMChatListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void addSessionMessageListener(IMSessionMessageListener listener) {
        IMManager.getInstance().addSessionMessageListener(listener);
    }

    public static void removeSessionMessageListener(IMSessionMessageListener listener) {
        IMManager.getInstance().removeSessionMessageListener(listener);
    }

    public static void sendTextMessage(IMBusinessParam param, String content, int type, IMAccessSendMessageCallback callback) {
        IMManager.getInstance().sendTextMessage(param, 0, content, type, null, callback);
    }

    public static void getUnreadMessageCount(long sessionId, final UnreadCountCallback callback) {
        IMManager.getInstance().getSessionModel().getUnreadCount(sessionId, new IIMSessionModule.UnreadCountCallback() {
            @Override
            public void onCount(int count) {
                callback.onCount(count);
            }
        });
    }

    public static void getAllUnreadMessageCount(final UnreadCountCallback callback) {
        IMManager.getInstance().getSessionModel().getAllUnreadCount(new IIMSessionModule.UnreadCountCallback() {
            @Override
            public void onCount(int count) {
                callback.onCount(count);
            }
        });
    }

    /**
     * Marks the session read up to its newest stored message, here and on the server.
     */
    public static void markSessionRead(long sessionId) {
        IMManager.getInstance().getSessionModel().clearUnreadCount(sessionId);
    }
}
