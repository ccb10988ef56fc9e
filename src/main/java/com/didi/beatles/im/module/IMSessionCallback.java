package com.didi.beatles.im.module;

import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

public interface IMSessionCallback {
    void onSessionLoad(List<IMSession> sessions);

    /** errorCode 0 on success, -1 when the server could not be reached, else the server's errno. */
    void onSessionOptionResult(List<IMSession> sessions, int errorCode);

    void onSessionStatusUpdate(List<IMSession> sessions);
}
