package com.didi.sdk.keyreport.unity.fromserver;

import java.io.Serializable;

/** The report server's answer to a report: errno 0 on success, its message and the toast to show. */
public class ReportResult implements Serializable {
    public int errno = -1;
    public String errmsg;
    public String toast_message;
    /** The id the server gave the stored report. */
    public String report_id;

    @Override
    public String toString() {
        return "ReportResult{errno=" + errno + ", errmsg='" + errmsg + "', toast_message='" + toast_message
                + "', report_id='" + report_id + "'}";
    }
}
