/*
 * Holds the session and business parameters a business's custom views are shown with. The session
 * can be replaced later, while the business parameters stay fixed for the object's life.
 */
package com.didi.beatles.im.access.style.custom;

import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.beatles.im.module.entity.IMSession;

/**
 * The chat a business's custom views are shown in.
 */
public class IMCustomContext {
    private IMSession session;
    private final IMBusinessParam businessParam;

    public IMCustomContext(IMSession session, IMBusinessParam businessParam) {
        this.session = session;
        this.businessParam = businessParam;
    }

    public IMSession getSession() {
        return session;
    }

    public void setSession(IMSession session) {
        this.session = session;
    }

    public IMBusinessParam getBusinessParam() {
        return businessParam;
    }

    public String getOrderId() {
        // Null when no business parameters were given.
        return businessParam == null ? null : businessParam.getsOrderId();
    }

    public String getRouteId() {
        // Always null in this class.
        return null;
    }
}
