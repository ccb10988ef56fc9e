package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

/** Report of a liveness that failed on the device; the same report the security SDK's face business sends. */
public class ReportFailedParam extends com.didi.security.diface.fpp.ReportFailedParam {
}
