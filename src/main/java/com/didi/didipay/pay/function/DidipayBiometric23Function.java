/*
 * Runs one fingerprint check through the platform FingerprintManager and forwards the outcome to a
 * DidipayBiometricVerifyCallBack. authenticate creates a CancellationSignal and keeps it in a
 * field so that cancel can stop the pending scan. The registered callback maps success to
 * onSuccess, a rejected finger to onFailed, and help and error text to onMessage with "。" removed.
 * Error code 7 and exceptions raised while starting send the user to password entry through
 * goToPwd. Every callback call is skipped when callBack is null.
 */
package com.didi.didipay.pay.function;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.didi.aoe.library.logging.LoggerFactory;
import com.didi.didipay.R;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class DidipayBiometric23Function implements DidipayFingerVerify {
    private static final String TAG = "DidipayBiometric23Function";
    private Context context;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    DidipayBiometricVerifyCallBack callBack;

    public DidipayBiometric23Function(Context context, DidipayBiometricVerifyCallBack biometricVerifyCallBack) {
        this.context = context;
        // getSystemService(Class) can return null, and in that case authenticate does nothing.
        fingerprintManager = (FingerprintManager) context.getSystemService(FingerprintManager.class);
        this.callBack = biometricVerifyCallBack;
    }

    private void handleError(int errorCode, CharSequence errString) {
        WsgSecInfo.brand();
        // Only error code 7 triggers goToPwd, and its message has already been sent through
        // onMessage. Other codes only show their text.
        if (errorCode == 7 && callBack != null) {
            callBack.goToPwd();
        }
    }

    @Override
    public void authenticate() {

        // No callback fires here, so the caller gets no signal when the manager is missing.
        if (fingerprintManager == null) {
            return;
        }

        try {
            // A new signal is made on each call, so cancel affects only the most recent scan.
            cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (callBack != null) {
                        callBack.onMessage(context.getString(R.string.didipay_auth_cancel));
                    }
                }
            });
            // Passing a null CryptoObject means the result is not tied to any key.
            fingerprintManager.authenticate(null, cancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (callBack != null) {
                        // String.valueOf turns a null errString into "null". For example, "text。"
                        // becomes "text" before it is shown.
                        String message = String.valueOf(errString).replace("。", "");
                        callBack.onMessage(message);
                    }
                    handleError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A rejected finger is reported as a failure with a fixed string, not with
                    // platform text.
                    LoggerFactory.getLogger(TAG).debug("onAuthenticationFailed"); //指纹验证失败
                    if (callBack != null) {
                        callBack.onFailed(context.getString(R.string.didipay_auth_failed));
                    }

                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                    // Empty or null help text is dropped, unlike on the error path.
                    if (callBack != null && !TextUtils.isEmpty(helpString)) {
                        String message = String.valueOf(helpString).replace("。", "");
                        callBack.onMessage(message);
                    }

                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }, null);
        } catch (Exception e) {
            // Exceptions are printed, and the caller falls back to password.
            e.printStackTrace();
            // Any exception thrown while setting up or starting the scan falls back to password
            // entry.
            if (callBack != null) {
                callBack.goToPwd();
            }
        }
    }

    @Override
    public void cancel() {

        // The field stays null until authenticate runs, so cancel before that does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
