package com.didi.safety.onesdk.biometric;

/** How the user was authenticated: by biometrics (face) or by the downgraded path. */
public enum AUTHENTICATION_TYPE {
    BIOMETRIC,
    DOWNGRADE
}
