package com.didi.beatles.im.module;

import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * Keeps the chat sessions: stored state, unread counts and whether the server lets the user write.
 */
public interface IIMSessionModule {

    /** Told the unread count asked for. */
    interface UnreadCountCallback {
        void onCount(int count);
    }

    void registerSessionCallback(IMSessionCallback callback);

    void unregisterSessionCallback(IMSessionCallback callback);

    void clearHolders();

    void fillAndSaveSession(IMSession session);

    void getSessionFromLocal(long sessionId, IMSessionCallback callback);

    void syncSessionStatus(int source, int type, IMBusinessParam param, IMSession session, IMSessionCallback callback);

    void updateSessionEnableStatus(long sessionId, boolean enable, int input);

    void markHasInsertAddCommonWordGuideMsg(long sessionId, boolean inserted);

    void closeSession(long sessionId);

    void clearUnreadCount(long sessionId);

    void getUnreadCount(long sessionId, UnreadCountCallback callback);

    void getAllUnreadCount(UnreadCountCallback callback);

    /** The user's stored sessions, the latest first. */
    List<IMSession> getAllSessions();
}
