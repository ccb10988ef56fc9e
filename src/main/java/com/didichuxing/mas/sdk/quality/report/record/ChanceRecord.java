package com.didichuxing.mas.sdk.quality.report.record;

import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.collector.LogcatCollector;

/**
 * A record that carries a log attachment besides its data.
 */
public class ChanceRecord extends Record {

    protected byte[] logBytes;

    public void setLogBytes(byte[] logBytes) {
        this.logBytes = logBytes;
    }

    /** Attaches the device log read with MASConfig.logcatConfig. */
    public void setDefaultLog() {
        setLogBytes(LogcatCollector.getLogcat(MASConfig.logcatConfig).getBytes());
    }
}
