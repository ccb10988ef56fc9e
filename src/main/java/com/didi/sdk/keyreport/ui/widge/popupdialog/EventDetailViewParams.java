/*
 * An immutable bundle of what an event detail dialog needs: the event's id and details, its
 * FixInfo, a map of attributes, an auto-close time and an auto-show flag. Every field is set once
 * in the constructor and read through a getter.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.unity.EventDetail;

import java.util.HashMap;

/** What the landscape event detail dialog shows: the event, who looks, tracking attributes and auto-close. */
public class EventDetailViewParams {
    private final String eventId;
    private final EventDetail eventVoteDetail;
    private final FixInfo fixInfo;
    /**
     * The caller's map reference is kept and handed out by the getter, so changes made through
     * either reference show in both.
     */
    private final HashMap<String, String> omegaAttrs;
    private final int autoCloseTime;
    private final boolean autoShow;

    public EventDetailViewParams(String eventId, EventDetail eventVoteDetail, FixInfo fixInfo,
                                 HashMap<String, String> omegaAttrs, int autoCloseTime, boolean autoShow) {
        this.eventId = eventId;
        this.eventVoteDetail = eventVoteDetail;
        this.fixInfo = fixInfo;
        this.omegaAttrs = omegaAttrs;
        this.autoCloseTime = autoCloseTime;
        this.autoShow = autoShow;
    }

    public String getEventId() {
        return eventId;
    }

    public EventDetail getEventVoteDetail() {
        return eventVoteDetail;
    }

    public FixInfo getFixInfo() {
        return fixInfo;
    }

    public HashMap<String, String> getOmegaAttrs() {
        return omegaAttrs;
    }

    public int getAutoCloseTime() {
        return autoCloseTime;
    }

    public boolean isAutoShow() {
        return autoShow;
    }
}
