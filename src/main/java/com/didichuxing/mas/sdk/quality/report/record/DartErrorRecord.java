/*
 * Records a Dart error whose log is the given message formatted through LogcatCollector with the
 * global logcat config; a null message falls back to the inherited default log.
 */
package com.didichuxing.mas.sdk.quality.report.record;

import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.collector.LogcatCollector;

/**
 * This class records a dart error.
 */
public class DartErrorRecord extends ChanceRecord {

    public void writeLog(String dartErrMsg) {
        if (dartErrMsg == null) {
            setDefaultLog();
        } else {
            setLogBytes(LogcatCollector.formatLog(MASConfig.logcatConfig, dartErrMsg).getContent().getBytes());
        }
    }
}
