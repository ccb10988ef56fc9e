/*
 * Forwards only a random sample of log calls to the wrapped ILogDelegate, and nothing at all while
 * that delegate is null.
 */
package com.didichuxing.apollo.sdk.log;

import java.util.Random;

public class LogDelegateWrapper implements ILogDelegate {

    public ILogDelegate delegate;

    public final Random random = new Random();

    public LogDelegateWrapper(ILogDelegate delegate) {
        LogUtils.print(LogUtils.TAG, "rate logger init");
        this.delegate = delegate;
    }

    @Override
    public void logError(ApolloErrorLog errorLog) {
        // 1/100采样
        int samplerRate = 100;
        // nextInt(100) returns 0 to 99, so about one error in 100 is forwarded.
        if (random.nextInt(samplerRate) == 0) {
            if (delegate != null) {
                delegate.logError(errorLog);
            }
        }
    }

    @Override
    public void logEvent(ApolloLog log) {
        LogUtils.print(LogUtils.TAG, "use rate logger");
        Integer rate = log.getRate();
        // The rate is per mille: with rate 50, a draw from 0 to 999 below 50 forwards, about 5%,
        // and 1000 forwards every event; a null, zero, negative or larger rate drops the event.
        if (rate != null && rate > 0 && rate <= 1000) {
            if (delegate != null) {
                int i = random.nextInt(1000);
                if (i < rate) {
                    delegate.logEvent(log);
                }
            }
        }
    }

}
