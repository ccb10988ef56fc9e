/*
 * Service-provider contract that DolphinActivityStack discovers through ServiceLoader; the facade
 * passes init, add, remove, closeAll and release calls straight on to it.
 */
package com.didi.nav.driving.sdk.base.activitystack;

import android.app.Application;

import com.didi.map.lib.activity.IDolphinActivity;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface IDolphinActivityStackHandler {

    void init(Application application);

    void addActivity(IDolphinActivity iDolphinActivity);

    void closeAll();

    void removeActivity(IDolphinActivity iDolphinActivity);

    void release();
}
