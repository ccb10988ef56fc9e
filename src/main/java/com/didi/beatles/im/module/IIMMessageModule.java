/*
 * Contract the chat uses for message work: callback registration per session, sends of text,
 * picture, audio, sticker, location, plugin and street view messages, resends and deletes, plugin
 * storage, history loads and read-status reports. IMManager hands it out through getMessageModel,
 * and its sends from outside the chat page and IMMessageReadStatusManager's reports both go
 * through it.
 */
package com.didi.beatles.im.module;

import com.didi.beatles.im.api.entity.IMBaseResponseImpl;
import com.didi.beatles.im.api.entity.IMComplainTypeResponse;
import com.didi.beatles.im.api.entity.IMLocationEntity;
import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.net.IMNetCallback;
import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack;
import com.didi.beatles.im.plugin.IMPluginDbCallBack;

import java.util.List;

/**
 * Sends, stores, pulls and loads the messages of chat sessions.
 */
public interface IIMMessageModule {

    /** Told how one send of a message not kept in the database ended. */
    interface SendStatusListener {
        /**
         * Used in place of IMSendMessageCallback by sendTextMessageNotInsertDb, which returns
         * nothing, so this listener is its only way to report an outcome.
         */
        void onSendStatusChanged(IMMessage message, int status, IMSendMessageResponse response);
    }

    /**
     * Callbacks are held per session id; of the two unregister forms, one also names the callback
     * to drop.
     */
    void registerMessageCallback(IMMessageCallback callback, long sessionId);

    void unregisterMessageCallback(long sessionId);

    void unregisterMessageCallback(IMMessageCallback callback, long sessionId);

    void clearHolders();

    /**
     * IMManager's outside text send calls this form, passing its source value as urlScenes and an
     * adapter over the app's callback.
     */
    IMMessage sendTextMessage(String content, int type, IMBusinessParam param, IMSession session, Object extra, int urlScenes, IMSendMessageCallback callback);

    IMMessage sendTextMessage(IMMessage message, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    void sendTextMessageNotInsertDb(String content, int type, IMBusinessParam param, IMSession session, Object extra, int urlScenes, long messageExtra, SendStatusListener listener);

    void sendImageMessage(List<IMLocalMedia> medias, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    /**
     * Same inputs as the overload above; it differs only in taking an IMPreSendCallback.
     */
    void sendImageMessage(List<IMLocalMedia> medias, IMBusinessParam param, IMSession session, IMPreSendCallback callback);

    IMMessage sendImageMessage(IMMessage message, IMBusinessParam param, IMSession session);

    IMMessage sendImageMessage(String originalUrl, String compressedUrl, int width, int height, IMBusinessParam param, IMSession session);

    /**
     * IMManager's outside picture send uses this form, with one URL as both imageUrl and imageFid
     * and height 0.
     */
    void sendImageMessageNoDownByCallback(String imageUrl, String imageFid, int width, int height, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    IMMessage sendAudioMessage(String audioPath, int duration, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    IMMessage sendAudioMessage(IMMessage message, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    IMMessage sendEmojiMessage(String pkgName, String filePath, String urlPrefix, String stickerName, IMBusinessParam param, IMSession session);

    IMMessage sendLocationMessage(IMLocationEntity location, int type, IMBusinessParam param, IMSession session);

    IMMessage sendPluginMessage(int pluginType, String text, String desc, int msgType, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    void sendStreetViewMessage(int type, IMBusinessParam param, IMSession session);

    /**
     * Resend and delete identify a message by both a local id and an int mid.
     */
    void resendMessageByMsgIds(long localId, int mid, IMBusinessParam param, IMSession session, IMSendMessageCallback callback);

    void deleteMessageByMsgIds(long localId, int mid, IMBusinessParam param, IMSession session, IMMessageCallback callback);

    void insertMessage(IMMessage message);

    /**
     * Two overloads store a plugin string under a session and mid; they differ only in callback
     * type.
     */
    void insertOrReplacePlugin(long sid, long mid, String plugin, IMPluginDbCallBack callBack);

    void insertOrReplacePlugin(long sid, long mid, String plugin, IMSendMessageCallback callback);

    void queryMessageByMsgId(long localId, int mid, long sessionId, IMMessageCallback callback);

    void loadAudioMessage(IMMessage message, long sessionId, IMMessageCallback callback);

    /**
     * The only history load that also takes a fromNet flag and the offline unread count and start
     * id.
     */
    void loadHistoryMessage(long sessionId, long beforeUniqueId, int pageSize, boolean isNewMessage, boolean fromNet, IMMessageCallback callback, int offlineUnreadCount, int offlineStartMsgId);

    /**
     * The mid overloads take the same inputs and differ only in the callback type that receives
     * the page.
     */
    void loadHistoryMessageByMid(long sessionId, long mid, int pageSize, IMPluginDBSearchCallBack.SEARCHMODE mode, IMMessageCallback callback);

    void loadHistoryMessageByMid(long sessionId, long mid, int pageSize, IMPluginDBSearchCallBack.SEARCHMODE mode, IMPluginDBSearchCallBack callback);

    void loadHistoryMessageByUniqueMsgId(long sessionId, long uniqueId, int pageSize, IMPluginDBSearchCallBack.SEARCHMODE mode, IMMessageCallback callback);

    void pullSingleMessage(int businessId, long sessionId, int source);

    /**
     * IMMessageReadStatusManager.reportByHand calls this once per session with a copied id list
     * and a null callback, so implementations must accept a null callback.
     */
    void pushMessageReadStatus(long sessionId, List<Long> mids, IMNetCallback<IMBaseResponseImpl> callback);

    void getMessageReadStatus(long sessionId, List<Long> mids);

    void handleExpiredPicture(long sessionId);

    void getComplainTypeAndContent(IMBusinessParam param, IMNetCallback<IMComplainTypeResponse> callback);
}
