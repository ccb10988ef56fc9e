package com.didi.safety.onesdk.biometric;

/** Answers whether biometric authentication can be used on this device (code 100000 = usable). */
public interface CheckBiometricAuthenticateCallback {
    void onResult(int code, String message);
}
