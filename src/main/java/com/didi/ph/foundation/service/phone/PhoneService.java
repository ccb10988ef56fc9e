package com.didi.ph.foundation.service.phone;

import android.content.Context;

import com.didi.ph.foundation.service.callback.Callback;

/**
 * Phone calls.
 */
public interface PhoneService {
    /** Opens the dialer with the number; success gets the number. */
    void call(Context context, String phoneNum, Callback<String> callback);
}
