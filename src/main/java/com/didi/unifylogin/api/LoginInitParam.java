/*
 * Holds the app id, fixed at construction, and optional listeners that OneLoginFacade.init copies
 * into ListenerManager. A listener left null is passed on as null.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.LoginListeners;

/** What the host hands to OneLoginFacade.init. */
public class LoginInitParam {
    public final int appId;
    public LoginListeners.NetModeListener netModeListener;
    public LoginListeners.WebViewListener webViewListener;
    public LoginListeners.FaceListener faceListener;
    public LoginListeners.LogListener logListener;

    public LoginInitParam(int appId) {
        this.appId = appId;
    }
}
