package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkError;

import java.util.Map;

/** The body of the compare upload, once the business has built it. */
public interface IUploadRequestBodyCallback {

    void onRequestBodyReady(Map<String, Object> body);

    void onRequestBodyFailed(OneSdkError error);
}
