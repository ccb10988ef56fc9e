package com.didi.security.diface.appeal.event;

/** Bus event: the appeal is finished; exitBio when the face flow ends with it, status the appeal's. */
public class AppealDoneEvent {
    public final boolean exitBio;
    public final int status;

    public AppealDoneEvent(boolean exitBio, int status) {
        this.exitBio = exitBio;
        this.status = status;
    }
}
