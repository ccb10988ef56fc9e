package com.didi.sdk.push;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.proxy.LogupBindListener;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Keeps the push engine's log lines in the push log, from which the log upload takes them.
 */
@ServiceProvider({LogEventListener.class, LogupBindListener.class})
public class LogUploadHandler extends BaseLogEventHandler implements LogupBindListener {
}
