/*
 * Implements ILoginFunctionApi by forwarding listener registration to the static ListenerManager,
 * so listeners added through any instance land in the same shared store. This class keeps no state
 * of its own.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import com.didi.unifylogin.externalfunction.BizLoginStatusManager;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;

public class LoginFunctionApi implements ILoginFunctionApi {
    @Override public void addLoginListener(LoginListeners.LoginListener listener) { ListenerManager.addLoginListener(listener); }
    @Override public void removeLoginListener(LoginListeners.LoginListener listener) { ListenerManager.removeLoginListener(listener); }
    @Override public void addLoginOutListener(LoginListeners.LoginOutListener listener) { ListenerManager.addLoginOutListener(listener); }
    @Override public void removeLoginOutListener(LoginListeners.LoginOutListener listener) { ListenerManager.removeLoginOutListener(listener); }
    /**
     * Asks BizLoginStatusManager for business status with the given context. No outcome is
     * returned here.
     */
    @Override public void requestBizStatus(Context context) { BizLoginStatusManager.requestBizStatus(context); }
}
