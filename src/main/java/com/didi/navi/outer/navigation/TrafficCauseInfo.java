/*
 * Mutable holder for a traffic-cause message: an id, a JSON string, and a show flag. The fields
 * can be set through the constructor or the setters. The no-argument constructor leaves the fields
 * at 0, null and false.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

@Keep
public class TrafficCauseInfo {
    private long MessageId;
    private String JsonStr;
    private boolean IsShow;

    public TrafficCauseInfo() {
    }

    public TrafficCauseInfo(long messageId, String jsonStr, boolean isShow) {
        this.MessageId = messageId;
        this.JsonStr = jsonStr;
        this.IsShow = isShow;
    }

    public String getJsonStr() {
        return JsonStr;
    }

    public long getMessageId() {
        return MessageId;
    }

    public boolean isShow() {
        return IsShow;
    }

    public void setJsonStr(String jsonStr) {
        this.JsonStr = jsonStr;
    }

    public void setMessageId(long messageId) {
        this.MessageId = messageId;
    }

    public void setShow(boolean show) {
        this.IsShow = show;
    }

}
