package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Ends a scheme dispatch: logs the URI the dispatcher handed on (or kept) and how long the
 * dispatch took since SchemeDispatcherActivity started it.
 */
@ServiceProvider(IEndProcessor.class)
public class SchemeEndProcessor implements IEndProcessor {
    private static Logger log = LoggerFactory.getLogger("Scheme-Dispatcher");

    @Override
    public void process(Activity activity, Intent intent) {
        long cost = SystemClock.elapsedRealtime() - SchemeDispatcherActivity.getSchemeDispatcherStartTimeStamp();
        log.info("--> scheme dispatch end, uri = " + intent.getData() + ", cost = " + cost + " ms");
    }
}
