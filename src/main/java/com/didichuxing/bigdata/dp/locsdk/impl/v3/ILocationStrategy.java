package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import androidx.annotation.NonNull;

import java.text.ParseException;

/** A way of producing fixes: init, then start/stop, one-shot locates and config refreshes. */
public interface ILocationStrategy {
    void init() throws ParseException;

    void destroy();

    void start();

    void stop();

    void locateOnce(@NonNull LocConfessor.RetrieveLocationCallback callback);

    void refreshConfig(long interval);

    void setUpdateInterval(long interval);

    void setUpdateListener(LocationUpdateInternalListener listener);

    void dump(StringBuilder builder);
}
