package com.didi.beatles.im.module;

import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * An IMSessionCallback that ignores everything; subclasses override what they need.
 */
public abstract class IMSessionCallbackAdapter implements IMSessionCallback {
    @Override
    public void onSessionLoad(List<IMSession> sessions) {
    }

    @Override
    public void onSessionOptionResult(List<IMSession> sessions, int errorCode) {
    }

    @Override
    public void onSessionStatusUpdate(List<IMSession> sessions) {
    }
}
