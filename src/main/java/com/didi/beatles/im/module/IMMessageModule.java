/*
 * Stores and transfers chat messages for all sessions, using a greenDAO table and the IM HTTP
 * endpoints. Sending builds a message, inserts it, tells the session module and uploads it on a
 * worker thread. It then writes back the server sequence number and the status, and reports on the
 * main thread. A pull asks for everything past the newest stored message from someone else, stores
 * the new ones and fans them out per session. Table access goes through mDbLock, mCallbacks keeps
 * one callback per session id, and results reach callers through the main-thread handler.
 */
package com.didi.beatles.im.module;

import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.core.IMPushEngine;
import com.didi.beatles.im.api.entity.IMBaseResponse;
import com.didi.beatles.im.api.entity.IMBaseResponseImpl;
import com.didi.beatles.im.api.entity.IMComplainTypeResponse;
import com.didi.beatles.im.api.entity.IMLocationEntity;
import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.db.entity.DaoSession;
import com.didi.beatles.im.db.entity.IMMessageDaoEntity;
import com.didi.beatles.im.db.entity.IMMessageDaoEntityDao;
import com.didi.beatles.im.manager.IMManager;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMNetCallback;
import com.didi.beatles.im.net.IMThreadHelper;
import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack;
import com.didi.beatles.im.plugin.IMPluginDbCallBack;
import com.didi.beatles.im.plugin.outMsg.PluginOutMsg;
import com.didi.beatles.im.service.IMServiceProvider;
import com.didi.beatles.im.utils.IMIdGenerator;
import com.didi.beatles.im.utils.IMLog;
import com.google.gson.Gson;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages of all sessions: each is stored in the user's database first, then sent to the IM
 * server; pulls fetch what the server has past the newest stored message from a peer.
 */
public class IMMessageModule implements IIMMessageModule {
    private static final String TAG = "IMMessageModule";
    /** Message types: text, audio, picture, location, plugin, emoji. */
    public static final int TYPE_TEXT = 65536;
    public static final int TYPE_AUDIO = 131072;
    public static final int TYPE_IMAGE = 196608;
    public static final int TYPE_EMOJI = 327680;
    public static final int TYPE_LOCATION = 10486017;

    /**
     * Holds one callback per session id, so registering again for a session replaces the earlier
     * callback. Lookups happen in main-thread posts.
     */
    private final Map<Long, IMMessageCallback> mCallbacks = new ConcurrentHashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private final IMSessionModule mSessionModule;
    /**
     * Guards table reads and writes that run from the caller's thread, the worker threads and
     * pulls alike.
     */
    private final Object mDbLock = new Object();

    public IMMessageModule(IMSessionModule sessionModule) {
        mSessionModule = sessionModule;
    }

    /**
     * Returns null when no DAO manager or DAO session is available; callers then behave as if
     * nothing were stored.
     */
    private IMMessageDaoEntityDao dao() {
        IMServiceProvider provider = IMServiceProvider.getInstance();
        DaoSession session = provider.getDaoManager() == null ? null : provider.getDaoManager().getDaoSession();
        return session == null ? null : session.getIMMessageDaoEntityDao();
    }

    @Override
    public void registerMessageCallback(IMMessageCallback callback, long sessionId) {
        if (callback != null) {
            mCallbacks.put(sessionId, callback);
        }
    }

    @Override
    public void unregisterMessageCallback(long sessionId) {
        mCallbacks.remove(sessionId);
    }

    @Override
    public void unregisterMessageCallback(IMMessageCallback callback, long sessionId) {
        // Removes the entry only when the given callback is still the registered one, so a closing
        // page cannot unregister a newer page's callback for the same session.
        if (mCallbacks.get(sessionId) == callback) {
            mCallbacks.remove(sessionId);
        }
    }

    @Override
    public void clearHolders() {
        mCallbacks.clear();
    }

    // ---- sending ----

    private IMMessage newMessage(int type, String content, IMBusinessParam param, IMSession session) {
        IMMessage message = new IMMessage();
        // The session's id takes precedence over the param's. One of the two must be given, which
        // send checks.
        long sid = session != null ? session.getSessionId() : param.getSessionId();
        // The unique id combines the session id with a random id; history queries sort by it.
        message.setUniqueId(sid, IMIdGenerator.getInstance().getRandId());
        message.setSenderUid(IMContextInfoHelper.getUid());
        message.setType(type);
        message.setContent(content);
        message.setStatus(IMMessage.SENDING);
        message.setCreateTime(System.currentTimeMillis());
        // For the user's own messages "read" means the peer has read them.
        message.setRead(false);
        // A session business id of 0 counts as unset and falls back to the param's business id.
        message.setBusinessId(session != null && session.getBusinessId() != 0 ? session.getBusinessId() : param.getBusinessId());
        return message;
    }

    private void store(IMMessage message) {
        IMMessageDaoEntityDao dao = dao();
        if (dao != null) {
            synchronized (mDbLock) {
                // insertOrReplace both adds a new message and overwrites the same row on a later
                // store, such as a resend.
                dao.insertOrReplace(message.getDaoEntity());
            }
        }
    }

    /**
     * Finds the recipient in this order: the param's peer uid if non-zero, then the other user in
     * the session, then the session module's lookup by session id.
     */
    private long peerOf(IMBusinessParam param, IMSession session) {
        if (param != null && param.getPeerUid() != 0) {
            return param.getPeerUid();
        }
        long peer = session == null ? 0 : IMSession.getPeerId(session.getUserIds());
        if (peer == 0) {
            peer = mSessionModule.peerOfSession(session != null ? session.getSessionId() : param.getSessionId());
        }
        return peer;
    }

    /**
     * Posts the stored message to the server and records the outcome on the stored row.
     */
    private void upload(final IMMessage message, final IMBusinessParam param, final IMSession session,
                        final IMSendMessageCallback callback, final SendStatusListener listener, final boolean keep) {
        final Map<String, Object> body = new HashMap<>();
        body.put("sid", message.getSid());
        body.put("from", message.getSenderUid());
        body.put("to", peerOf(param, session));
        body.put("type", message.getType());
        body.put("text", message.getContent());
        body.put("business_id", message.getBusinessId());
        if (param != null && param.getSecret() != null) {
            body.put("secret", param.getSecret());
        }
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IMSendMessageResponse response = null;
                String error = null;
                try {
                    // This synchronous call runs on the IMThreadHelper worker, so the sending
                    // thread is not blocked.
                    response = IMHttpManager.getInstance().execute("/im/send", null, body, IMSendMessageResponse.class);
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final boolean ok = response != null && response.isSuccess();
                synchronized (mDbLock) {
                    if (ok) {
                        // The server's seq becomes the message id. Pulls later use it to skip this
                        // device's own messages.
                        message.setMid(response.seq);
                        message.setStatus(IMMessage.SUCCESS);
                    } else {
                        message.setStatus(IMMessage.FAIL);
                    }
                    IMMessageDaoEntityDao dao = dao();
                    // keep is false for messages that were never stored, so no row is created just
                    // to record the outcome.
                    if (keep && dao != null) {
                        dao.insertOrReplace(message.getDaoEntity());
                    }
                }
                if (keep) {
                    // The session module hears about the message a second time, now with its final
                    // status.
                    mSessionModule.onMessageStored(message, peerOf(param, session), false);
                }
                final IMSendMessageResponse resp = response;
                // On a network failure there is no response, so the code is -1 and the text comes
                // from the exception.
                final int code = response != null ? response.errno : -1;
                final String msg = response != null ? response.errmsg : error;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (ok) {
                                callback.onSuccess(message);
                            } else {
                                callback.onError(message, code, msg, resp);
                            }
                        }
                        if (listener != null) {
                            listener.onSendStatusChanged(message, message.getStatus(), resp);
                        }
                        // Besides the direct callback and listener, the session's registered page
                        // also gets the status change.
                        IMMessageCallback holder = mCallbacks.get(message.getSid());
                        if (holder != null) {
                            holder.onSendStatusChanged(message, message.getStatus(), resp);
                        }
                    }
                });
            }
        });
    }

    private IMMessage send(int type, String content, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        // Without a param or a session there is no session id or peer, so the call reports code -2
        // and stores nothing.
        if (param == null && session == null) {
            if (callback != null) {
                callback.onError("params is error", -2, "params is error");
            }
            return null;
        }
        IMMessage message = newMessage(type, content, param, session);
        // Storing before the upload shows the message as sending at once and keeps it for a resend
        // if the request fails.
        store(message);
        mSessionModule.onMessageStored(message, peerOf(param, session), false);
        upload(message, param, session, callback, null, true);
        return message;
    }

    @Override
    public IMMessage sendTextMessage(String content, int type, IMBusinessParam param, IMSession session, Object extra, int urlScenes, IMSendMessageCallback callback) {
        return send(type, content, param, session, callback);
    }

    @Override
    public IMMessage sendTextMessage(IMMessage message, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        return resend(message, param, session, callback);
    }

    private IMMessage resend(IMMessage message, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        if (message == null) {
            return null;
        }
        // A resend reuses the same row and unique id, so the failed entry is overwritten rather
        // than duplicated.
        message.setStatus(IMMessage.SENDING);
        store(message);
        upload(message, param, session, callback, null, true);
        return message;
    }

    @Override
    public void sendTextMessageNotInsertDb(String content, int type, IMBusinessParam param, IMSession session, Object extra, int urlScenes, long messageExtra, SendStatusListener listener) {
        // Built and uploaded without being stored, so only the listener and any registered page
        // hear the outcome.
        IMMessage message = newMessage(type, content, param, session);
        upload(message, param, session, null, listener, false);
    }

    @Override
    public void sendImageMessage(List<IMLocalMedia> medias, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        if (medias == null) {
            return;
        }
        // Each picture becomes its own message, with the file path as its content.
        for (IMLocalMedia media : medias) {
            send(TYPE_IMAGE, media.getPath(), param, session, callback);
        }
    }

    @Override
    public void sendImageMessage(List<IMLocalMedia> medias, IMBusinessParam param, IMSession session, IMPreSendCallback callback) {
        // Stores every picture first and hands the stored list to insertSuccess, then uploads each
        // one. Upload results reach only the session's registered callback.
        List<IMMessage> stored = new ArrayList<>();
        if (medias != null) {
            for (IMLocalMedia media : medias) {
                IMMessage message = newMessage(TYPE_IMAGE, media.getPath(), param, session);
                store(message);
                stored.add(message);
            }
        }
        if (callback != null) {
            callback.insertSuccess(stored);
        }
        for (IMMessage message : stored) {
            mSessionModule.onMessageStored(message, peerOf(param, session), false);
            upload(message, param, session, null, null, true);
        }
    }

    @Override
    public IMMessage sendImageMessage(IMMessage message, IMBusinessParam param, IMSession session) {
        return resend(message, param, session, null);
    }

    @Override
    public IMMessage sendImageMessage(String originalUrl, String compressedUrl, int width, int height, IMBusinessParam param, IMSession session) {
        return send(TYPE_IMAGE, imageContent(originalUrl, compressedUrl, width, height), param, session, null);
    }

    @Override
    public void sendImageMessageNoDownByCallback(String imageUrl, String imageFid, int width, int height, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        send(TYPE_IMAGE, imageContent(imageUrl, imageFid, width, height), param, session, callback);
    }

    /**
     * The content is a JSON object with url, thumb, width and height keys.
     */
    private String imageContent(String url, String thumb, int width, int height) {
        Map<String, Object> content = new HashMap<>();
        content.put("url", url);
        content.put("thumb", thumb);
        content.put("width", width);
        content.put("height", height);
        return mGson.toJson(content);
    }

    @Override
    public IMMessage sendAudioMessage(String audioPath, int duration, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        Map<String, Object> content = new HashMap<>();
        content.put("file", audioPath);
        content.put("duration", duration);
        IMMessage message = send(TYPE_AUDIO, mGson.toJson(content), param, session, callback);
        // send has already stored the row before the file name is set, so the row is stored again
        // to keep the file name; loadAudioMessage relies on it.
        if (message != null) {
            message.setFile_name(audioPath);
            store(message);
        }
        return message;
    }

    @Override
    public IMMessage sendAudioMessage(IMMessage message, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        return resend(message, param, session, callback);
    }

    @Override
    public IMMessage sendEmojiMessage(String pkgName, String filePath, String urlPrefix, String stickerName, IMBusinessParam param, IMSession session) {
        Map<String, Object> content = new HashMap<>();
        content.put("pkg", pkgName);
        // A null prefix becomes empty, so the url is then just the sticker name.
        content.put("url", (urlPrefix == null ? "" : urlPrefix) + stickerName);
        content.put("name", stickerName);
        return send(TYPE_EMOJI, mGson.toJson(content), param, session, null);
    }

    @Override
    public IMMessage sendLocationMessage(IMLocationEntity location, int type, IMBusinessParam param, IMSession session) {
        return send(type, mGson.toJson(location), param, session, null);
    }

    @Override
    public IMMessage sendPluginMessage(int pluginType, String text, String desc, int msgType, IMBusinessParam param, IMSession session, IMSendMessageCallback callback) {
        Map<String, Object> content = new HashMap<>();
        content.put("plugin_id", pluginType);
        content.put("text", text);
        content.put("desc", desc);
        return send(msgType, mGson.toJson(content), param, session, callback);
    }

    @Override
    public void sendStreetViewMessage(int type, IMBusinessParam param, IMSession session) {
        send(type, "", param, session, null);
    }

    @Override
    public void resendMessageByMsgIds(final long localId, final int mid, final IMBusinessParam param, final IMSession session, final IMSendMessageCallback callback) {
        // Looks the message up on the worker thread, then resends it from the main thread, so the
        // resend's store runs there.
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final IMMessage message = find(localId, mid);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            if (callback != null) {
                                callback.onError("no message", -1, "no message");
                            }
                            return;
                        }
                        resend(message, param, session, callback);
                    }
                });
            }
        });
    }

    // ---- local store ----

    private IMMessage find(long localId, long mid) {
        IMMessageDaoEntityDao dao = dao();
        if (dao == null) {
            return null;
        }
        synchronized (mDbLock) {
            // Looks up by local row id first, then by server message id. An id of 0 or less skips
            // its lookup, and if both are skipped the result is null.
            IMMessageDaoEntity entity = localId > 0 ? dao.load(localId) : null;
            if (entity == null && mid > 0) {
                List<IMMessageDaoEntity> list = dao.queryBuilder().where(IMMessageDaoEntityDao.Properties.Message_id.eq(mid)).limit(1).list();
                entity = list.isEmpty() ? null : list.get(0);
            }
            return entity == null ? null : new IMMessage(entity);
        }
    }

    @Override
    public void deleteMessageByMsgIds(final long localId, final int mid, IMBusinessParam param, IMSession session, final IMMessageCallback callback) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final IMMessage message = find(localId, mid);
                if (message != null) {
                    synchronized (mDbLock) {
                        dao().delete(message.getDaoEntity());
                    }
                    message.setStatus(IMMessage.DELETED);
                }
                // A deleted message is reported as DELETED; one that was not found is reported as
                // FAIL, with a null message.
                post(callback, message, message == null ? IMMessage.FAIL : IMMessage.DELETED);
            }
        });
    }

    /**
     * Hands a status to the callback on the main thread with no server response. Lookups,
     * deletions and audio checks report this way.
     */
    private void post(final IMMessageCallback callback, final IMMessage message, final int status) {
        if (callback == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onSendStatusChanged(message, status, null);
            }
        });
    }

    @Override
    public void insertMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        // Messages inserted from outside are stored as read, whatever flag they arrived with.
        message.setRead(true);
        store(message);
    }

    @Override
    public void insertOrReplacePlugin(long sid, long mid, String plugin, IMPluginDbCallBack callBack) {
        IMMessageDaoEntityDao dao = dao();
        if (dao == null) {
            if (callBack != null) {
                callBack.error("database not open");
            }
            return;
        }
        synchronized (mDbLock) {
            // The plugin text is attached only to an existing row, matched by session id and
            // server message id; no row is created here.
            List<IMMessageDaoEntity> list = dao.queryBuilder().where(IMMessageDaoEntityDao.Properties.Session_id.eq(sid),
                    IMMessageDaoEntityDao.Properties.Message_id.eq(mid)).limit(1).list();
            if (list.isEmpty()) {
                if (callBack != null) {
                    callBack.error("no message " + mid);
                }
                return;
            }
            IMMessageDaoEntity entity = list.get(0);
            entity.setPlugin(plugin);
            // Runs on the caller's thread. The success callback runs after the lock has been
            // released.
            dao.update(entity);
        }
        if (callBack != null) {
            callBack.success();
        }
    }

    @Override
    public void insertOrReplacePlugin(long sid, long mid, String plugin, final IMSendMessageCallback callback) {
        insertOrReplacePlugin(sid, mid, plugin, new IMPluginDbCallBack() {
            @Override
            public void success() {
                if (callback != null) {
                    // The send callback gets success with a null message, since there is no
                    // message to report.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void error(String msg) {
                if (callback != null) {
                    callback.onError(msg, -1, msg);
                }
            }
        });
    }

    @Override
    public void queryMessageByMsgId(final long localId, final int mid, long sessionId, final IMMessageCallback callback) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IMMessage message = find(localId, mid);
                post(callback, message, message == null ? IMMessage.FAIL : message.getStatus());
            }
        });
    }

    @Override
    public void loadAudioMessage(IMMessage message, long sessionId, IMMessageCallback callback) {
        // Audio sent from this device keeps its file; a received one is only known by its content.
        String file = message == null ? null : message.getFile_name();
        // Audio counts as downloaded only when a local file name was stored, which
        // sendAudioMessage does.
        post(callback, message, file != null && !file.isEmpty() ? IMMessage.AUDIO_DOWNLOADED : IMMessage.FAIL);
    }

    /**
     * Queries one session with an optional extra condition, sorted by unique id, and returns the
     * result oldest first in both directions. A pageSize of 0 or less means no limit.
     */
    private List<IMMessage> query(long sessionId, WhereCondition cond, boolean ascending, int pageSize) {
        IMMessageDaoEntityDao dao = dao();
        List<IMMessage> result = new ArrayList<>();
        if (dao == null) {
            return result;
        }
        synchronized (mDbLock) {
            QueryBuilder<IMMessageDaoEntity> qb = dao.queryBuilder().where(IMMessageDaoEntityDao.Properties.Session_id.eq(sessionId));
            if (cond != null) {
                qb.where(cond);
            }
            if (ascending) {
                qb.orderAsc(IMMessageDaoEntityDao.Properties.Unique_id);
            } else {
                qb.orderDesc(IMMessageDaoEntityDao.Properties.Unique_id);
            }
            if (pageSize > 0) {
                qb.limit(pageSize);
            }
            for (IMMessageDaoEntity entity : qb.list()) {
                result.add(new IMMessage(entity));
            }
        }
        // A descending query with a limit picks the rows nearest the anchor; reversing them
        // restores display order.
        if (!ascending) {
            Collections.reverse(result);
        }
        return result;
    }

    @Override
    public void loadHistoryMessage(final long sessionId, final long beforeUniqueId, final int pageSize, final boolean isNewMessage, boolean fromNet,
                                   final IMMessageCallback callback, int offlineUnreadCount, int offlineStartMsgId) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isNewMessage: the messages after beforeUniqueId (newer), else the page before it.
                final boolean newer = isNewMessage && beforeUniqueId > 0;
                // Without an anchor, meaning 0 or less, the whole session is queried and the
                // newest page is taken.
                WhereCondition cond = beforeUniqueId > 0 ? (newer ? IMMessageDaoEntityDao.Properties.Unique_id.gt(beforeUniqueId) : IMMessageDaoEntityDao.Properties.Unique_id.lt(beforeUniqueId)) : null;
                // Fetching one row more than the page shows whether older rows remain. For
                // example, pageSize 20 asks for 21 rows; if 21 come back, hasMore is true and the
                // extra oldest row, at index 0 after the reverse, is dropped.
                final List<IMMessage> list = query(sessionId, cond, newer, newer ? 0 : pageSize > 0 ? pageSize + 1 : 0);
                final boolean hasMore = !newer && pageSize > 0 && list.size() > pageSize;
                if (hasMore) {
                    list.remove(0);
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // without a callback the page's registered one gets the messages
                        IMMessageCallback target = callback != null ? callback : mCallbacks.get(sessionId);
                        if (target != null) {
                            target.onHistoryMessageLoad(list, hasMore);
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the search mode into a comparison with the anchor. The up modes match smaller values,
     * the down modes match larger ones, and any other mode matches the exact value.
     */
    private static WhereCondition around(org.greenrobot.greendao.Property property, long value, IMPluginDBSearchCallBack.SEARCHMODE mode) {
        switch (mode) {
            case SEARCH_UP:
                return property.lt(value);
            case SEARCH_UP_EQUAL:
                return property.le(value);
            case SEARCH_DOWN:
                return property.gt(value);
            case SEARCH_DOWN_EQUAL:
                return property.ge(value);
            default:
                return property.eq(value);
        }
    }

    private static boolean upwards(IMPluginDBSearchCallBack.SEARCHMODE mode) {
        return mode == IMPluginDBSearchCallBack.SEARCHMODE.SEARCH_UP || mode == IMPluginDBSearchCallBack.SEARCHMODE.SEARCH_UP_EQUAL;
    }

    private void loadAround(final long sessionId, final org.greenrobot.greendao.Property property, final long value, final int pageSize,
                            final IMPluginDBSearchCallBack.SEARCHMODE mode, final IMMessageCallback callback) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Upward searches sort descending, so the limit keeps the rows closest to the
                // anchor; query then returns them oldest first.
                final List<IMMessage> list = query(sessionId, around(property, value, mode), !upwards(mode), pageSize);
                // A page that comes back full is taken to have more; a shorter page ends the
                // search.
                final boolean hasMore = pageSize > 0 && list.size() == pageSize;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onHistoryMessageLoad(list, hasMore);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadHistoryMessageByMid(long sessionId, long mid, int pageSize, IMPluginDBSearchCallBack.SEARCHMODE mode, IMMessageCallback callback) {
        loadAround(sessionId, IMMessageDaoEntityDao.Properties.Message_id, mid, pageSize, mode, callback);
    }

    @Override
    public void loadHistoryMessageByMid(final long sessionId, final long mid, final int pageSize, final IMPluginDBSearchCallBack.SEARCHMODE mode, final IMPluginDBSearchCallBack callback) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<IMMessage> list = query(sessionId, around(IMMessageDaoEntityDao.Properties.Message_id, mid, mode), !upwards(mode), pageSize);
                List<PluginOutMsg> out = new ArrayList<>();
                for (IMMessage message : list) {
                    out.add(new PluginOutMsg(message.getSid(), message.getMid(), message.getBusinessId(), message.getPlugin()));
                }
                // This variant calls the plugin callback on the worker thread, passing only the
                // ids, business id and plugin text of each message.
                callback.success(out);
            }
        });
    }

    @Override
    public void loadHistoryMessageByUniqueMsgId(long sessionId, long uniqueId, int pageSize, IMPluginDBSearchCallBack.SEARCHMODE mode, IMMessageCallback callback) {
        loadAround(sessionId, IMMessageDaoEntityDao.Properties.Unique_id, uniqueId, pageSize, mode, callback);
    }

    // ---- receiving ----

    private long newestServerMid() {
        IMMessageDaoEntityDao dao = dao();
        if (dao == null) {
            return 0;
        }
        long self = IMContextInfoHelper.getUid();
        synchronized (mDbLock) {
            // The newest stored message id from another sender is the pull cursor. It is 0 when no
            // such message is stored, which asks for everything.
            List<IMMessageDaoEntity> list = dao.queryBuilder().where(IMMessageDaoEntityDao.Properties.Sender_uid.notEq(self)).orderDesc(IMMessageDaoEntityDao.Properties.Message_id).limit(1).list();
            return list.isEmpty() ? 0 : list.get(0).getMessage_id();
        }
    }

    /** What /im/pull answers. */
    static class PullResponse extends IMBaseResponse {
        List<PulledMessage> msgs;
    }

    /**
     * One pulled message: seq is the server message id, sid the session, from and to the sender
     * and receiver uids, and time the send time.
     */
    static class PulledMessage {
        long seq;
        long sid;
        long from;
        long to;
        int type;
        String text;
        long time;
        int business_id;
    }

    /**
     * Pulls everything the server has for the user past the newest stored peer message, stores it and
     * tells the open chat page, the session list and the engine's listeners.
     */
    @Override
    public void pullSingleMessage(int businessId, long sessionId, int source) {
        // The arguments are not used; every call pulls everything new for the current user.
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pullNow();
            }
        });
    }

    /**
     * Synchronized so that two pulls cannot read the same cursor and store the same messages
     * twice.
     */
    private synchronized void pullNow() {
        long self = IMContextInfoHelper.getUid();
        Map<String, Object> query = new HashMap<>();
        query.put("uid", self);
        query.put("after", newestServerMid());
        PullResponse response;
        try {
            response = IMHttpManager.getInstance().execute("/im/pull", query, null, PullResponse.class);
        } catch (IOException e) {
            IMLog.e(TAG, "[pull]", e);
            return;
        }
        // A failed or empty pull ends quietly; a network error is only logged.
        if (response == null || !response.isSuccess() || response.msgs == null || response.msgs.isEmpty()) {
            return;
        }
        final Map<Long, List<IMMessage>> bySession = new HashMap<>();
        IMMessageDaoEntityDao dao = dao();
        if (dao == null) {
            return;
        }
        for (PulledMessage m : response.msgs) {
            IMMessage message;
            synchronized (mDbLock) {
                // A message sent from this device is already stored under its seq.
                if (m.from == self && !dao.queryBuilder().where(IMMessageDaoEntityDao.Properties.Message_id.eq(m.seq)).list().isEmpty()) {
                    continue;
                }
                message = new IMMessage();
                // The unique id is built from the send time and seq. For example, time 1700 and
                // seq 12345 give 1700 * 1000 + 345 = 1700345 within the message's session.
                message.setUniqueId(m.sid, m.time * 1000 + m.seq % 1000);
                message.setMid(m.seq);
                message.setSenderUid(m.from);
                message.setType(m.type);
                message.setContent(m.text);
                message.setCreateTime(m.time);
                message.setStatus(IMMessage.SUCCESS);
                message.setBusinessId(m.business_id);
                // The peer's messages are read at once only when their chat page is open.
                boolean unread = m.from != self && !IMPushEngine.inThisMessagePage(message);
                // Own messages pulled from another device are stored as unread, since for them
                // read means the peer has read them. A peer's message is read only if its page is
                // open.
                message.setRead(m.from != self && !unread);
                dao.insertOrReplace(message.getDaoEntity());
                // The session module gets the other party: the receiver for own messages and the
                // sender for the peer's.
                mSessionModule.onMessageStored(message, m.from == self ? m.to : m.from, unread);
            }
            // Groups stored messages by session id in arrival order, so each session's page gets a
            // single onReceive.
            List<IMMessage> list = bySession.get(m.sid);
            if (list == null) {
                list = new ArrayList<>();
                bySession.put(m.sid, list);
            }
            list.add(message);
        }
        // Nothing is posted when every pulled message had already been stored.
        if (bySession.isEmpty()) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Long, List<IMMessage>> e : bySession.entrySet()) {
                    IMMessageCallback holder = mCallbacks.get(e.getKey());
                    if (holder != null) {
                        holder.onReceive(e.getValue());
                    }
                }
                // The session list and the manager's listeners hear about all changed sessions at
                // once, after the per-page callbacks.
                mSessionModule.notifySessionsChanged(bySession.keySet());
                IMManager.getInstance().dispatchArrivals(bySession);
            }
        });
    }

    // ---- read status ----

    @Override
    public void pushMessageReadStatus(long sessionId, List<Long> mids, IMNetCallback<IMBaseResponseImpl> callback) {
        // Only the largest id is sent as seq. For example, ids 5, 9 and 7 send 9. Null entries are
        // skipped, and a null or empty list sends 0.
        long newest = 0;
        if (mids != null) {
            for (Long mid : mids) {
                if (mid != null && mid > newest) {
                    newest = mid;
                }
            }
        }
        Map<String, Object> query = new HashMap<>();
        query.put("uid", IMContextInfoHelper.getUid());
        query.put("sid", sessionId);
        query.put("seq", newest);
        IMHttpManager.getInstance().enqueue("/im/read", query, "", IMBaseResponseImpl.class, callback);
    }

    /** What /im/read_seq answers: how far the peer has read. */
    static class ReadSeqResponse extends IMBaseResponse {
        long seq;
    }

    @Override
    public void getMessageReadStatus(final long sessionId, final List<Long> mids) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IMMessageDaoEntityDao dao = dao();
                if (dao == null || mids == null || mids.isEmpty()) {
                    return;
                }
                List<IMMessage> changed = new ArrayList<>();
                try {
                    Map<String, Object> query = new HashMap<>();
                    query.put("sid", sessionId);
                    query.put("reader", mSessionModule.peerOfSession(sessionId));
                    ReadSeqResponse response = IMHttpManager.getInstance().execute("/im/read_seq", query, null, ReadSeqResponse.class);
                    // Only those listed ids that are stored in this session are checked.
                    List<IMMessage> mine = query(sessionId, IMMessageDaoEntityDao.Properties.Message_id.in(mids), true, 0);
                    for (IMMessage message : mine) {
                        // Each checked message with an id at or below the peer's read seq becomes
                        // read. For example, seq 40 marks 38 and 40 but not 41.
                        if (response != null && response.isSuccess() && message.getMid() <= response.seq) {
                            message.setRead(true);
                            synchronized (mDbLock) {
                                dao.update(message.getDaoEntity());
                            }
                            changed.add(message);
                        }
                    }
                } catch (IOException e) {
                    IMLog.e(TAG, "[getMessageReadStatus]", e);
                }
                if (changed.isEmpty()) {
                    return;
                }
                final List<IMMessage> result = changed;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the session's registered page hears about read changes; it is not
                        // told when no message changed.
                        IMMessageCallback holder = mCallbacks.get(sessionId);
                        if (holder != null) {
                            holder.onReadStatusChange(result, false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void handleExpiredPicture(long sessionId) {
        // Pictures are kept with their messages; nothing expires locally.
    }

    @Override
    public void getComplainTypeAndContent(IMBusinessParam param, IMNetCallback<IMComplainTypeResponse> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("sid", param.getSessionId());
        query.put("business_id", param.getBusinessId());
        IMHttpManager.getInstance().enqueue("/im/complain_types", query, null, IMComplainTypeResponse.class, callback);
    }
}
