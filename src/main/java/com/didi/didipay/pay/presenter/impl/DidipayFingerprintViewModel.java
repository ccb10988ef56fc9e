/*
 * Runs a biometric check for a payment and reports the outcome as status objects on one live-data
 * stream. The constructor wires a verifier whose callbacks log a confirm result. They then either
 * post a failure or cancel status, or, on success, call verify() to confirm the session with the
 * server. onCreate starts the check, so setParams must already hold a model by the time the sensor
 * succeeds. fingerVerifyCancel() stops the verifier.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.didipay.R;
import com.didi.didipay.pay.function.DidipayBiometric23Function;
import com.didi.didipay.pay.function.DidipayBiometricVerifyCallBack;
import com.didi.didipay.pay.function.DidipayFingerVerify;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.vm.DidipayFingerprintStatus;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.vm.SingleLiveData;

import java.util.HashMap;

public class DidipayFingerprintViewModel extends DidipayBaseViewModel {

    /**
     * Session source for verify(); it stays null until setParams is called.
     */
    private DidipayAuthCtrlModel model;

    private DidipayFingerVerify fingerVerify;

    /**
     * Carries Fail with a message, Cancel for the password fallback, or Success with the server
     * response under "data".
     */
    private final SingleLiveData<DidipayFingerprintStatus> stateLiveData = new SingleLiveData<>();

    private int scene = 0;

    public DidipayFingerprintViewModel(@NonNull Application application) {
        super(application);
        this.fingerVerify = new DidipayBiometric23Function(getApplication(), new DidipayBiometricVerifyCallBack() {

            @Override
            public void onSuccess() {
                // Success is logged with confirm_result 1 before the network call; both failure
                // callbacks log 0.
                trackEvent(
                        "fin_pay_touchface_pay_ck",
                        1
                );
                verify();
            }

            @Override
            public void onFailed(CharSequence errMsg) {
                DidipayFingerprintStatus status = new DidipayFingerprintStatus();
                status.setCode(DDPSDKCode.DDPSDKCodeFail);
                trackEvent(
                        "fin_pay_touchface_pay_ck",
                        0
                );
                // onFailed ignores errMsg and shows a fixed localized string, while onMessage
                // forwards the verifier's own text.
                status.setMessage(getApplication().getString(R.string.didipay_verify_error));
                stateLiveData.postValue(status);
            }

            @Override
            public void onMessage(CharSequence msg) {
                DidipayFingerprintStatus status = new DidipayFingerprintStatus();
                status.setCode(DDPSDKCode.DDPSDKCodeFail);
                trackEvent(
                        "fin_pay_touchface_pay_ck",
                        0
                );
                status.setMessage(msg.toString());
                stateLiveData.postValue(status);
            }

            @Override
            public void goToPwd() {
                DidipayFingerprintStatus status = new DidipayFingerprintStatus();
                // The password fallback is told apart from a failure only by the Cancel code; no
                // message is set and no event is logged.
                status.setCode(DDPSDKCode.DDPSDKCodeCancel);
                stateLiveData.postValue(status);
            }
        });
    }

    private void trackEvent(String event, int result) {
        // The result goes under "confirm_result" and is sent together with the cached SDK params.
        HashMap<String, Object> info = new HashMap<>();
        info.put("confirm_result", result);
        OmegaUtils.trackBiometricEvent(event, info, DidipayCache.getInstance().getParams());
    }

    public SingleLiveData<DidipayFingerprintStatus> getStateLiveData() {
        return stateLiveData;
    }

    public void setParams(DidipayAuthCtrlModel model) {
        this.model = model;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on the verifier's callbacks may fire, so the observer should already be
        // attached to getStateLiveData().
        fingerVerify.authenticate();
    }

    private void verify() {
        // Without params no request is made and nothing is posted, so the observer gets no status
        // for this success.
        if (model == null) return;
        DidipayVerifyHttpManager.getInstance().verifyPay(model.getSessionId(), new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onFailure(int errnor, String errMsg, String throwableMsg) {
                DidipayFingerprintStatus status = new DidipayFingerprintStatus();
                status.setCode(DDPSDKCode.DDPSDKCodeFail);
                status.setMessage(errMsg);
                stateLiveData.postValue(status);
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse baseResp) {
                DidipayFingerprintStatus status = new DidipayFingerprintStatus();
                status.setCode(DDPSDKCode.DDPSDKCodeSuccess);
                HashMap<String, Object> info = new HashMap<>();
                // The raw verify response is passed through unchanged under the "data" key.
                info.put("data", baseResp);
                status.setInfo(info);
                stateLiveData.postValue(status);
            }
        });
    }

    public void fingerVerifyCancel() {
        // Stops the running biometric prompt, for example when the page leaves.
        this.fingerVerify.cancel();
    }
}
