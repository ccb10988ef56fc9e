package com.didi.beatles.im.module;

import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.api.entity.IMBaseResponse;
import com.didi.beatles.im.api.entity.IMBaseResponseImpl;
import com.didi.beatles.im.api.entity.IMSessionExtendInfo;
import com.didi.beatles.im.db.entity.DaoSession;
import com.didi.beatles.im.db.entity.IMMessageDaoEntity;
import com.didi.beatles.im.db.entity.IMMessageDaoEntityDao;
import com.didi.beatles.im.db.entity.IMSessionDaoEntity;
import com.didi.beatles.im.db.entity.IMSessionDaoEntityDao;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMThreadHelper;
import com.didi.beatles.im.service.IMServiceProvider;
import com.didi.beatles.im.utils.IMLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sessions as stored in the user's database: last message, draft, unread count and the server's
 * permission to write in them.
 */
public class IMSessionModule implements IIMSessionModule {
    private static final String TAG = "IMSessionModule";
    /** Server answer for a session the user may no longer write in. */
    public static final int ERROR_SESSION_CLOSED = 111;

    private final List<IMSessionCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private final Object mLock = new Object();

    private DaoSession daoSession() {
        IMServiceProvider provider = IMServiceProvider.getInstance();
        return provider.getDaoManager() == null ? null : provider.getDaoManager().getDaoSession();
    }

    private IMSessionDaoEntityDao dao() {
        DaoSession session = daoSession();
        return session == null ? null : session.getIMSessionDaoEntityDao();
    }

    @Override
    public void registerSessionCallback(IMSessionCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterSessionCallback(IMSessionCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void clearHolders() {
        mCallbacks.clear();
    }

    private IMSession toSession(IMSessionDaoEntity entity) {
        IMSession session = new IMSession();
        session.setSessionId(entity.getSession_id());
        session.setBusinessId(entity.getBusiness_id());
        session.setPeerUid(entity.getPeer_uid());
        List<Long> users = new ArrayList<>();
        users.add(IMContextInfoHelper.getUid());
        users.add(entity.getPeer_uid());
        session.setUserIds(users);
        session.setType(entity.getType());
        session.setSessionName(entity.getSession_name());
        session.setSessionImg(entity.getSession_img());
        session.setDraft(entity.getDraft());
        session.setUnreadCount(entity.getUnread_count());
        session.setLastMessage(entity.getLast_message());
        session.setLastModifyTime(entity.getLast_time());
        session.setSessionEnable(entity.getEnable() != 0);
        session.setServiceExtendInfo(entity.getService_extend_info());
        if (entity.getExtend_info() != null) {
            IMSessionExtendInfo info = mGson.fromJson(entity.getExtend_info(), IMSessionExtendInfo.class);
            session.setExtendSessionInfo(info);
            session.setSupportMsgReadStatus(info != null && info.ack == 1);
            session.setSupportTranslate(info != null && info.lag_ty != null);
        }
        if (entity.getClient_extend_info() != null) {
            session.setClientExtendInfo(mGson.fromJson(entity.getClient_extend_info(), IMSession.ClientExtendInfo.class));
        }
        return session;
    }

    private IMSessionDaoEntity load(long sessionId) {
        IMSessionDaoEntityDao dao = dao();
        return dao == null ? null : dao.load(sessionId);
    }

    private IMSessionDaoEntity loadOrNew(long sessionId) {
        IMSessionDaoEntity entity = load(sessionId);
        if (entity == null) {
            entity = new IMSessionDaoEntity();
            entity.setSession_id(sessionId);
            entity.setEnable(1);
        }
        return entity;
    }

    /**
     * Records a stored message on its session: it becomes the last message, and a message from the
     * peer that is not seen yet raises the unread count.
     */
    void onMessageStored(IMMessage message, long peerUid, boolean unread) {
        IMSessionDaoEntityDao dao = dao();
        if (dao == null) {
            return;
        }
        synchronized (mLock) {
            IMSessionDaoEntity entity = loadOrNew(message.getSid());
            if (peerUid != 0) {
                entity.setPeer_uid(peerUid);
            }
            if (message.getBusinessId() != 0) {
                entity.setBusiness_id(message.getBusinessId());
            }
            entity.setLast_message(message.getContent());
            entity.setLast_time(message.getCreateTime());
            entity.setLast_mid(Math.max(entity.getLast_mid(), message.getMid()));
            if (unread) {
                entity.setUnread_count(entity.getUnread_count() + 1);
            }
            dao.insertOrReplace(entity);
        }
    }

    /** The other user of a stored session, 0 when unknown. */
    long peerOfSession(long sessionId) {
        IMSessionDaoEntity entity = load(sessionId);
        return entity == null ? 0 : entity.getPeer_uid();
    }

    /** Tells the registered callbacks the current state of these sessions; call on the main thread. */
    void notifySessionsChanged(Collection<Long> sessionIds) {
        if (mCallbacks.isEmpty()) {
            return;
        }
        List<IMSession> sessions = new ArrayList<>();
        for (Long sid : sessionIds) {
            IMSessionDaoEntity entity = load(sid);
            if (entity != null) {
                sessions.add(toSession(entity));
            }
        }
        for (IMSessionCallback callback : mCallbacks) {
            callback.onSessionStatusUpdate(sessions);
        }
    }

    @Override
    public void fillAndSaveSession(IMSession session) {
        IMSessionDaoEntityDao dao = dao();
        if (session == null || dao == null) {
            return;
        }
        synchronized (mLock) {
            IMSessionDaoEntity entity = loadOrNew(session.getSessionId());
            entity.setBusiness_id(session.getBusinessId());
            long peer = session.getPeerUid() != 0 ? session.getPeerUid() : IMSession.getPeerId(session.getUserIds());
            if (peer != 0) {
                entity.setPeer_uid(peer);
            }
            entity.setType(session.getType());
            entity.setSession_name(session.getSessionName());
            entity.setSession_img(session.getSessionImg());
            entity.setDraft(session.getDraft());
            entity.setEnable(session.getSessionEnable() ? 1 : 0);
            if (session.getExtendSessionInfo() != null) {
                entity.setExtend_info(mGson.toJson(session.getExtendSessionInfo()));
            }
            if (session.getClientExtendSessionInfo() != null) {
                entity.setClient_extend_info(mGson.toJson(session.getClientExtendSessionInfo()));
            }
            entity.setService_extend_info(session.getServiceExtendSessionInfo());
            dao.insertOrReplace(entity);
        }
    }

    /** Keeps the draft saved with the message on its session. */
    public void updateDraft(IMMessage message) {
        IMSessionDaoEntityDao dao = dao();
        if (message == null || dao == null) {
            return;
        }
        synchronized (mLock) {
            IMSessionDaoEntity entity = load(message.getSid());
            if (entity != null) {
                entity.setDraft(message.getLastMessage());
                dao.update(entity);
            }
        }
    }

    @Override
    public void getSessionFromLocal(final long sessionId, final IMSessionCallback callback) {
        IMSessionDaoEntity entity = load(sessionId);
        final List<IMSession> sessions = new ArrayList<>();
        if (entity != null) {
            sessions.add(toSession(entity));
        }
        if (callback != null) {
            callback.onSessionLoad(sessions);
        }
    }

    /** What /im/session answers. */
    static class SessionResponse extends IMBaseResponse {
        IMSessionExtendInfo extend_info;
        List<String> floating_bar;
    }

    @Override
    public void syncSessionStatus(int source, int type, final IMBusinessParam param, final IMSession session, final IMSessionCallback callback) {
        final long sid = session != null ? session.getSessionId() : param.getSessionId();
        final Map<String, Object> query = new HashMap<>();
        query.put("sid", sid);
        query.put("uid", IMContextInfoHelper.getUid());
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SessionResponse response = null;
                try {
                    response = IMHttpManager.getInstance().execute("/im/session", query, null, SessionResponse.class);
                } catch (IOException e) {
                    IMLog.e(TAG, "[syncSessionStatus]", e);
                }
                final int code = response == null ? -1 : response.errno;
                final List<IMSession> result = new ArrayList<>();
                if (code == 0) {
                    IMSession synced = session != null ? session : IMSession.structureSession(param);
                    synced.setSessionEnable(true);
                    synced.setFloatingBar(response.floating_bar);
                    if (response.extend_info != null) {
                        synced.setExtendSessionInfo(response.extend_info);
                        synced.setSupportMsgReadStatus(response.extend_info.ack == 1);
                        synced.setSupportTranslate(response.extend_info.lag_ty != null);
                    }
                    fillAndSaveSession(synced);
                    result.add(synced);
                } else if (code == ERROR_SESSION_CLOSED) {
                    updateSessionEnableStatus(sid, false, 0);
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSessionLoad(result);
                        } else {
                            callback.onSessionOptionResult(null, code);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateSessionEnableStatus(long sessionId, boolean enable, int input) {
        IMSessionDaoEntityDao dao = dao();
        if (dao == null) {
            return;
        }
        synchronized (mLock) {
            IMSessionDaoEntity entity = load(sessionId);
            if (entity == null) {
                return;
            }
            entity.setEnable(enable ? 1 : 0);
            IMSessionExtendInfo info = entity.getExtend_info() == null ? new IMSessionExtendInfo()
                    : mGson.fromJson(entity.getExtend_info(), IMSessionExtendInfo.class);
            info.input = input;
            entity.setExtend_info(mGson.toJson(info));
            dao.update(entity);
        }
    }

    @Override
    public void markHasInsertAddCommonWordGuideMsg(long sessionId, boolean inserted) {
        IMSessionDaoEntityDao dao = dao();
        if (dao == null) {
            return;
        }
        synchronized (mLock) {
            IMSessionDaoEntity entity = load(sessionId);
            if (entity == null) {
                return;
            }
            IMSession.ClientExtendInfo info = entity.getClient_extend_info() == null ? new IMSession.ClientExtendInfo()
                    : mGson.fromJson(entity.getClient_extend_info(), IMSession.ClientExtendInfo.class);
            info.isInsertAddCommonWordGuideMsg = inserted;
            entity.setClient_extend_info(mGson.toJson(info));
            dao.update(entity);
        }
    }

    @Override
    public void closeSession(long sessionId) {
        Map<String, Object> query = new HashMap<>();
        query.put("sid", sessionId);
        query.put("uid", IMContextInfoHelper.getUid());
        IMHttpManager.getInstance().enqueue("/im/close", query, "", IMBaseResponseImpl.class, null);
        updateSessionEnableStatus(sessionId, false, 0);
    }

    /**
     * Marks the session's messages read here and tells the server how far the user has read.
     */
    @Override
    public void clearUnreadCount(long sessionId) {
        DaoSession daoSession = daoSession();
        if (daoSession == null) {
            return;
        }
        long newest = 0;
        synchronized (mLock) {
            IMSessionDaoEntity entity = load(sessionId);
            if (entity != null) {
                entity.setUnread_count(0);
                daoSession.getIMSessionDaoEntityDao().update(entity);
                newest = entity.getLast_mid();
            }
            long self = IMContextInfoHelper.getUid();
            IMMessageDaoEntityDao messages = daoSession.getIMMessageDaoEntityDao();
            List<IMMessageDaoEntity> unread = messages.queryBuilder().where(IMMessageDaoEntityDao.Properties.Session_id.eq(sessionId),
                    IMMessageDaoEntityDao.Properties.Is_read.eq(0), IMMessageDaoEntityDao.Properties.Sender_uid.notEq(self)).list();
            for (IMMessageDaoEntity m : unread) {
                m.setIs_read(1);
            }
            messages.updateInTx(unread);
        }
        if (newest > 0) {
            Map<String, Object> query = new HashMap<>();
            query.put("uid", IMContextInfoHelper.getUid());
            query.put("sid", sessionId);
            query.put("seq", newest);
            IMHttpManager.getInstance().enqueue("/im/read", query, "", IMBaseResponseImpl.class, null);
        }
    }

    @Override
    public void getUnreadCount(long sessionId, UnreadCountCallback callback) {
        IMSessionDaoEntity entity = load(sessionId);
        callback.onCount(entity == null ? 0 : entity.getUnread_count());
    }

    @Override
    public void getAllUnreadCount(UnreadCountCallback callback) {
        IMSessionDaoEntityDao dao = dao();
        int count = 0;
        if (dao != null) {
            for (IMSessionDaoEntity entity : dao.loadAll()) {
                count += entity.getUnread_count();
            }
        }
        callback.onCount(count);
    }

    @Override
    public List<IMSession> getAllSessions() {
        IMSessionDaoEntityDao dao = dao();
        List<IMSession> sessions = new ArrayList<>();
        if (dao != null) {
            for (IMSessionDaoEntity entity : dao.queryBuilder().orderDesc(IMSessionDaoEntityDao.Properties.Last_time).list()) {
                sessions.add(toSession(entity));
            }
        }
        return sessions;
    }
}
