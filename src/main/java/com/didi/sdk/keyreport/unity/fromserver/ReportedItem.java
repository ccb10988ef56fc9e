package com.didi.sdk.keyreport.unity.fromserver;

/** One report in the history list, as the server stored it. */
public class ReportedItem {
    public String reportId;
    public String event_id;
    public String event_time;
    public String reportTitle;
    public String reportListIcon;
    public String report_address;
    public String latitude;
    public String longitude;
}
