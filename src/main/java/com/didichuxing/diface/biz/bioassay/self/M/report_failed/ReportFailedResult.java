package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

/** The answer to a failed-liveness report; the same answer the security SDK's face business reads. */
public class ReportFailedResult extends com.didi.security.diface.fpp.ReportFailedResult {
}
