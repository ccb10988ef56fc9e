package com.didi.sdk.keyreport.unity.fromserver;

import java.util.ArrayList;

/**
 * An event's details as the report server answers them: what was reported (type, title, where,
 * when), its text and pictures or video, and how many users confirmed or denied it.
 */
public class EventVoteDetail {
    public int errno = -1;
    public String errmsg;
    public String eventId;
    /** The server's report type; CommonUtil.getReportType maps it to the page's type. */
    public String reportType;
    public String reportTitle;
    public String reporterBrief;
    public String location;
    public String direction;
    public long startTime;
    public long endTime;
    public ArrayList<String> desc;
    public String detail_desc;
    public String time_desc;
    /** "&lt;time&gt;#&lt;suffix&gt;": when the event was last confirmed, and the text after it. */
    public String new_last_update_brief;
    public String thumbnail;
    public String url;
    public ArrayList<String> url_list;
    public int urlIndex;
    public String video_url;
    public int upNum;
    public int downNum;
    public String reportButtonDescription;
    public String buttonType;
    public EventVoteLabel lable;

    @Override
    public String toString() {
        return "EventVoteDetail{errno=" + errno + ", eventId='" + eventId + "', reportType='" + reportType
                + "', reportTitle='" + reportTitle + "', location='" + location + "', url_list=" + url_list
                + ", video_url='" + video_url + "', upNum=" + upNum + ", downNum=" + downNum + '}';
    }
}
