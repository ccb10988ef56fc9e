package com.didi.safety.onesdk.business.callback;

/** Result of focusing the camera. */
public interface IFocusCallback {

    void onFocus(boolean success);
}
