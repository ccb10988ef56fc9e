/*
 * Contract for adding and removing login and logout listeners and for asking for business login
 * status. LoginFunctionApi delegates these calls to ListenerManager and BizLoginStatusManager.
 */
package com.didi.unifylogin.api;

import android.content.Context;
import com.didi.unifylogin.listener.LoginListeners;

public interface ILoginFunctionApi {
    void addLoginListener(LoginListeners.LoginListener listener);
    void removeLoginListener(LoginListeners.LoginListener listener);
    void addLoginOutListener(LoginListeners.LoginOutListener listener);
    void removeLoginOutListener(LoginListeners.LoginOutListener listener);
    void requestBizStatus(Context context);
}
