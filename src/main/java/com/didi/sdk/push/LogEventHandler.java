/*
 * Passes native push log events to the base handler only while printing is enabled.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.log.NativeLogEvent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(LogEventListener.class)
public class LogEventHandler extends BaseLogEventHandler {
    /**
     * Static, so setLogEnable affects every instance; printing starts enabled.
     */
    private static boolean print_Log = true;

    public static void setLogEnable(boolean enable) {
        print_Log = enable;
    }

    @Override
    public void onPushNativeLog(NativeLogEvent event) {
        if (print_Log) {
            super.onPushNativeLog(event);
        }
    }
}
