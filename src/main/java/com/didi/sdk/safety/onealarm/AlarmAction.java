package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One action row of the alarm page (contacts, order, record): title, icon and link.
 */
public class AlarmAction implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("icon") public String icon;
    @SerializedName("actionTitle") public String actionTitle;
    @SerializedName("actionUrl") public String actionUrl;

    @Override
    public String toString() {
        return "AlarmAction{title='" + title + "', actionTitle='" + actionTitle + "', actionUrl='" + actionUrl + "'}";
    }
}
