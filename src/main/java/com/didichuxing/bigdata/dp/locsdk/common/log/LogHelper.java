package com.didichuxing.bigdata.dp.locsdk.common.log;

/** Log channel of the location engine's plugins; writes through the SDK's LogHelper. */
public class LogHelper {
    public static final LogHelper instance = new LogHelper();

    public void log(String msg) {
        com.didichuxing.bigdata.dp.locsdk.LogHelper.d(msg);
    }
}
