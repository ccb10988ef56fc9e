package com.weltetor.didispeech.wake;

/**
 * Binding to the native wake-word engine. The class loads without the library; calls then answer
 * -1.
 */
public final class WakeUpJni {
    static {
        try {
            System.loadLibrary("DDWakeUp");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private WakeUpJni() {}

    public static native int nativeInitModel(String modelPath);

    public static int initModel(String modelPath) {
        try {
            return nativeInitModel(modelPath);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }
}
