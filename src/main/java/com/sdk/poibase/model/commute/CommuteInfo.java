package com.sdk.poibase.model.commute;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's commute settings: the two commute times and the two reminders (traffic trouble on
 * the way, a daily ride), each a switch (1 on) with its text.
 */
public class CommuteInfo implements Serializable {

    @SerializedName("to_work_time")
    public String toWorkTime;

    @SerializedName("to_home_time")
    public String toHomeTime;

    @SerializedName("show_commute_switch")
    public boolean showCommuteSwitch;

    @SerializedName("traffic_notification_switch")
    public int trafficNotificationSwitch;

    @SerializedName("traffic_notification_text")
    public String trafficNotificationText;

    @SerializedName("hailing_notification_switch")
    public int hailingNotificationSwitch;

    @SerializedName("hailing_notification_text")
    public String hailingNotificationText;
}
