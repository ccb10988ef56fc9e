/*
 * Listens on the event bus for the end of one appeal and unregisters itself on the first cancel or
 * done event, native or H5. Only the H5 events are forwarded. They are translated into OneSdkError
 * codes and passed to the result listener of the current business strategy, which is cast to
 * DiFaceBusinessStrategy.
 */
package com.didi.security.diface.appeal;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.appeal.event.AppealCanceledEvent;
import com.didi.security.diface.appeal.event.AppealDoneEvent;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.dfbasesdk.ottoevent.H5AppealCancelEvent;
import com.didichuxing.dfbasesdk.ottoevent.H5AppealDoneEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.squareup.otto.Subscribe;

public class AppealWatcher {

    public final boolean fromDiface;

    public AppealWatcher(boolean fromDiface) {
        this.fromDiface = fromDiface;
    }

    @Subscribe
    public void onCancel(AppealCanceledEvent event) {
        // Native events end the watcher without reporting; AppealEidSubmitAct reports its exit
        // itself before posting the cancel event.
        BusUtils.unregister(this);
    }

    @Subscribe
    public void onDone(AppealDoneEvent event) {
        BusUtils.unregister(this);
    }

    /**
     * The cast assumes the current strategy is a DiFaceBusinessStrategy; any other type throws
     * ClassCastException before the unregister line runs.
     */
    @Subscribe
    public void onH5Cancel(H5AppealCancelEvent event) {
        ((DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy()).getResultListener().onResult(OneSdkError.ERROR_700204, null);
        BusUtils.unregister(this);
    }

    @Subscribe
    public void onH5Done(H5AppealDoneEvent event) {
        DiFaceBusinessStrategy strategy = (DiFaceBusinessStrategy) OneSdkManager.getBusinessStrategy();
        // Status 1 maps to ERROR_700205, status 2 to ERROR_700202, and every other value to
        // ERROR_700203.
        if (event.getStatus() == 1) {
            strategy.getResultListener().onResult(OneSdkError.ERROR_700205, null);
        } else if (event.getStatus() == 2) {
            strategy.getResultListener().onResult(OneSdkError.ERROR_700202, null);
        } else {
            strategy.getResultListener().onResult(OneSdkError.ERROR_700203, null);
        }
        // Unregistered after reporting, so a second H5 done event is not delivered to this
        // instance.
        BusUtils.unregister(this);
    }
}
