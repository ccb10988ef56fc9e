package com.didi.sdk.keyreport.verification;

import com.didi.sdk.keyreport.unity.VerificationEventParam;

/** What happened to a verification question: the answer chosen, or how the dialog closed. */
public interface MapVerifyCallBack {
    void onAnswer(VerificationEventParam param, VerificationEventParam.Button button);

    void onDismiss(int dismissType);
}
