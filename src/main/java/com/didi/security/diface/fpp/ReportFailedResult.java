/*
 * Holds the service's answer to a liveness failure report: the BaseResult fields plus a data
 * object carrying code and message.
 */
package com.didi.security.diface.fpp;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/** Answer to a liveness failure report. */
public class ReportFailedResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
