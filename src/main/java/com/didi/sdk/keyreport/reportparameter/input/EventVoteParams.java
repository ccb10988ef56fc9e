package com.didi.sdk.keyreport.reportparameter.input;

import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog;

import java.io.Serializable;
import java.util.HashMap;

/** What the business hands to the event vote popup: the event, how the popup behaves, and its tracking attributes. */
public class EventVoteParams implements Serializable {
    public String eventId;
    public int subId;
    /** The event's type as the map knows it (its icon type). */
    public int type;
    public int eventIconIndex;
    public String thumbnail;

    public boolean isNightMode;
    public boolean isAutoShow;
    public boolean isAutoClose;
    /** Seconds the popup stays open on its own, for a picture event and for a video event. */
    public int window_autoclose_time;
    public int window_video_autoclose_time;
    /** Seconds the detail page stays open when it was opened from an auto-shown popup. */
    public int window_detail_autoclose_time;
    public boolean isCloseTouchOutside = true;
    public boolean backgroundDimEnable = true;
    public boolean animateShow = true;
    public boolean isRoadCondition;
    public boolean isShowAvoidButton;
    public boolean autoDismissWhenGotoEventDetailPage;
    public boolean useHaitunNewStyle;
    public boolean isSupportUserEXP;
    /** The user-experience panel shows other users' comments running across it. */
    public boolean isShowBarrage;
    /** The panel offers one-tap comments. */
    public boolean isSupportQuickComment;

    public transient IBottomPopupWindowDialog.OnEventVoteViewChangedListener listener;
    public HashMap<String, String> omageAttrs = new HashMap<>();

    @Override
    public String toString() {
        return "EventVoteParams{eventId='" + eventId + "', subId=" + subId + ", type=" + type
                + ", isAutoShow=" + isAutoShow + ", isAutoClose=" + isAutoClose
                + ", useHaitunNewStyle=" + useHaitunNewStyle + ", isSupportUserEXP=" + isSupportUserEXP
                + ", omageAttrs=" + omageAttrs + '}';
    }
}
