package com.didi.security.wireless;

/**
 * JNI bridge of the native security library (sign, session, rid, crypt). Without the native
 * library the native calls throw UnsatisfiedLinkError; the Java helpers here turn that into
 * empty answers.
 */
public class SecurityLib {

    public static native byte[] nativeEncrypt(String key, String secret, byte[] plain);

    public static native byte[] nativeEncrypt2(byte[] plain, byte[] session);

    public static native byte[] nativeDecrypt2(byte[] cipher, byte[] session);

    public static native String nativeSyncRequestDowngradeConfig(Object context);

    public static native String nativeGetDowngradeApiError();

    public static native String nativeGetRid();

    public static native String nativeGetHost();

    public static native String nativeGetSessionId();

    public static native void nativeSetServerSessionId(String sessionId);

    public static native void nativeUpdate2(String a, String b, String c, String sessionId);

    public static native void changNoInitState();

    public static native void nativeSendMessage(String cmd);

    public static String getRid() {
        try {
            return nativeGetRid();
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean isWsgenvDowngrade() {
        return DowngradeApolloHelper.isSdkDowngradeEnabled();
    }

    public static boolean isDeviceTokenDowngrade() {
        return DowngradeApolloHelper.isSdkDowngradeEnabled();
    }
}
