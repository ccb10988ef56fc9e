/*
 * Lazily created singleton that owns one session, message, user and global module, with the
 * message module wired to the session module, and hands them out through interface getters. It
 * also keeps the app's arrival listeners, a weak reference to the chat page Activity and that
 * page's message adapter. Sends from outside the chat page build and save the session before the
 * message module sends, and adapt the app's callback. dispatchArrivals turns stored messages into
 * IMMsg copies for the listeners.
 */
package com.didi.beatles.im.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback;
import com.didi.beatles.im.access.callback.IMReportMessageStatusCallback;
import com.didi.beatles.im.access.core.IMSessionMessageListener;
import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.access.msg.IMMsg;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.api.entity.IMBaseResponseImpl;
import com.didi.beatles.im.api.entity.IMCommonWord;
import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.IIMGlobalModule;
import com.didi.beatles.im.module.IIMMessageModule;
import com.didi.beatles.im.module.IIMSessionModule;
import com.didi.beatles.im.module.IIMUserModule;
import com.didi.beatles.im.module.IMGlobalModule;
import com.didi.beatles.im.module.IMMessageModule;
import com.didi.beatles.im.module.IMSendMessageCallback;
import com.didi.beatles.im.module.IMSessionModule;
import com.didi.beatles.im.module.IMUserModule;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMNetCallback;
import com.didi.beatles.im.service.IMServiceProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the chat modules of the logged-in user and the app's listeners for arriving messages.
 */
public class IMManager {
    /**
     * volatile, so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile IMManager sInstance;

    private final IMSessionModule mSessionModule = new IMSessionModule();
    /**
     * Field initializers run in order, so mSessionModule already exists when it is handed to the
     * message module.
     */
    private final IMMessageModule mMessageModule = new IMMessageModule(mSessionModule);
    private final IMUserModule mUserModule = new IMUserModule();
    private final IMGlobalModule mGlobalModule = new IMGlobalModule();
    /**
     * Copy-on-write, so dispatch can iterate while a listener adds or removes itself from its own
     * callback.
     */
    private final Set<IMSessionMessageListener> mListeners = new CopyOnWriteArraySet<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Weak, so keeping the chat page here does not hold a closed Activity in memory.
     */
    private WeakReference<Activity> mChatPageActivity;
    private MessageAdapter mMessageAdapter;

    public static IMManager getInstance() {
        // The second check under the lock stops two threads that both saw null from each building
        // a manager.
        if (sInstance == null) {
            synchronized (IMManager.class) {
                if (sInstance == null) {
                    sInstance = new IMManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the logged-in user's chat database; call once the engine has the app's IMContext.
     */
    public void init() {
        IMServiceProvider.getInstance().init();
    }

    /** The message list of the chat page that is open. */
    public void setmMessageAdapter(MessageAdapter adapter) {
        mMessageAdapter = adapter;
    }

    public void removemMessageAdapter(MessageAdapter adapter) {
        // Clears only when the caller is the registered adapter, so a closing page cannot drop an
        // adapter a newer page already set.
        if (mMessageAdapter == adapter) {
            mMessageAdapter = null;
        }
    }

    public IIMMessageModule getMessageModel() {
        return mMessageModule;
    }

    public IIMSessionModule getSessionModel() {
        return mSessionModule;
    }

    public IIMUserModule getUserModel() {
        return mUserModule;
    }

    public IIMGlobalModule getGlobalModel() {
        return mGlobalModule;
    }

    public List<IMCommonWord> getCustomUsefulExpression() {
        return mUserModule.getCustomUsefulExpression();
    }

    public IMBusinessConfig getBusinessConfig(int businessId) {
        return IMEngine.getInstance(IMContextInfoHelper.getContext()).getCurrentBusinessConfig(businessId);
    }

    public void setIMChatPageActivity(Activity activity) {
        // Null clears the page; otherwise getIMChatPageActivity returns null once the Activity has
        // been collected.
        mChatPageActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getIMChatPageActivity() {
        return mChatPageActivity == null ? null : mChatPageActivity.get();
    }

    /** Keeps the draft the message carries on its session. */
    public void updateSession(IMMessage message) {
        mSessionModule.updateDraft(message);
    }

    public void addSessionMessageListener(IMSessionMessageListener listener) {
        // Null listeners are ignored, and the set holds a listener added twice only once.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeSessionMessageListener(IMSessionMessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Unread counts changed without new messages (a chat was read): the app's listeners hear it
     * with no session so they read the counts again.
     */
    public void clearIMRedDot() {
        for (IMSessionMessageListener listener : mListeners) {
            // Each listener gets a new empty set, so one that keeps or changes it affects no
            // other.
            listener.onSessionMessageArrive(new java.util.HashSet<Long>());
        }
    }

    /** Tells the app's listeners of stored arrivals; runs on the main thread. */
    public void dispatchArrivals(Map<Long, List<IMMessage>> bySession) {
        List<IMMsg> all = new ArrayList<>();
        // Messages of all sessions are flattened into one list; the grouping survives only in the
        // key set passed first.
        for (List<IMMessage> list : bySession.values()) {
            for (IMMessage message : list) {
                // IMMsg copies only session id, mid as seq, sender, type, content and time; other
                // IMMessage fields do not reach the app.
                IMMsg msg = new IMMsg();
                msg.sessionId = message.getSid();
                msg.seq = message.getMid();
                msg.senderUid = message.getSenderUid();
                msg.type = message.getType();
                msg.content = message.getContent();
                msg.time = message.getCreateTime();
                all.add(msg);
            }
        }
        // Each listener first gets the session ids, then its own copy of the full list, so one
        // listener changing its list leaves the others untouched.
        for (IMSessionMessageListener listener : mListeners) {
            listener.onSessionMessageArrive(bySession.keySet());
            listener.onSessionMessageArriveAllMsg(new ArrayList<>(all));
        }
    }

    private static IMSendMessageCallback toSendCallback(final IMAccessSendMessageCallback callback) {
        return new IMSendMessageCallback() {
            @Override
            public void onSuccess(IMMessage message) {
                if (callback != null) {
                    callback.onSendStatusChanged(message, IMMessage.SUCCESS, null);
                }
            }

            @Override
            public void onError(String originError, int code, String msg) {
                if (callback != null) {
                    // This failure carries no message, so the app receives null content.
                    callback.onResult(code, null, msg);
                }
            }

            @Override
            public void onError(IMMessage message, int code, String msg, IMSendMessageResponse response) {
                if (callback != null) {
                    // A zero code becomes -1, so this failure never reaches the app as 0; for
                    // example code 0 on a message with text "hi" gives onResult(-1, "hi", msg).
                    callback.onResult(code == 0 ? -1 : code, message == null ? null : message.getContent(), msg);
                }
            }
        };
    }

    /** Sends a text from outside the chat page into the business param's session. */
    public void sendTextMessage(IMBusinessParam param, int sourceIfFromChat, String text, int type, Object extra, IMAccessSendMessageCallback callback) {
        // The session is built from the business param and filled and saved before the send
        // starts, not after it.
        IMSession session = IMSession.structureSession(param);
        mSessionModule.fillAndSaveSession(session);
        mMessageModule.sendTextMessage(text, type, param, session, extra, sourceIfFromChat, toSendCallback(callback));
    }

    /** Sends a picture already on a server from outside the chat page. */
    public void sendImageMessage(IMBusinessParam param, int width, String imageUrl, int sourceIfFromChat, Object extra, IMAccessSendMessageCallback callback) {
        IMSession session = IMSession.structureSession(param);
        mSessionModule.fillAndSaveSession(session);
        // The same URL is passed as both image address and file id, with height 0; the result
        // reaches the app through the same callback adapter as text.
        mMessageModule.sendImageMessageNoDownByCallback(imageUrl, imageUrl, width, 0, param, session, toSendCallback(callback));
    }

    /** Reports what became of a plugin message to the IM server. */
    public void reportMessageStatus(int businessId, int pluginId, int msgId, Map<String, Object> detailMap, String extraInfo, final IMReportMessageStatusCallback callback) {
        // The uid is the logged-in user's, read when the report is made.
        Map<String, Object> body = new HashMap<>();
        body.put("uid", IMContextInfoHelper.getUid());
        body.put("business_id", businessId);
        body.put("plugin_id", pluginId);
        body.put("msg_id", msgId);
        body.put("detail", detailMap);
        body.put("extra", extraInfo);
        IMHttpManager.getInstance().enqueue("/im/report", null, body, IMBaseResponseImpl.class, new IMNetCallback<IMBaseResponseImpl>() {
            @Override
            public void success(IMBaseResponseImpl value) {
                if (callback != null) {
                    // Any server answer, errors included, reaches the callback as its errno and
                    // errmsg.
                    callback.onResult(value.errno, value.errmsg);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    // A network failure is reported as -1 with the exception's message.
                    callback.onResult(-1, e.getMessage());
                }
            }
        });
    }
}
