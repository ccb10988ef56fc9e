/*
 * Opens the dialer with the number filled in; the user still places the call. Success means only
 * that the dialer started.
 */
package com.didi.ph.foundation.impl.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.phone.PhoneService;

/**
 * Opens the system dialer with the number filled in.
 */
public class PhoneServiceImpl implements PhoneService {

    public static final int ERR_CODE_EMPTY_NUMBER = 1001;
    public static final int ERR_CODE_NO_DIALER = 1002;

    @Override
    public void call(Context context, String phoneNum, Callback<String> callback) {
        // A null or empty number fails with 1001 before any intent is built.
        if (TextUtils.isEmpty(phoneNum)) {
            callback.onFail(ERR_CODE_EMPTY_NUMBER, "empty phone number");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            callback.onFail(ERR_CODE_NO_DIALER, e.toString());
            return;
        }
        callback.onSuccess(phoneNum);
    }
}
