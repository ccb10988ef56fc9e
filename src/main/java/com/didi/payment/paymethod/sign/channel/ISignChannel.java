package com.didi.payment.paymethod.sign.channel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.param.SignParam;

/** A pay channel the user can sign; the host hands it the result of the page it opened. */
public interface ISignChannel {

    void sign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignCallback callback);

    void onActivityResult(int resultCode, Intent intent);

    void onActivityResume();
}
