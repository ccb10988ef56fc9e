package com.didi.security;

/**
 * JNI bridge of the native check engine. Without its native library (not part of this build) the
 * calls throw UnsatisfiedLinkError; the engine's scan is off unless its config turns it on.
 */
public class NativeEngine {

    /**
     * Classes the VM holds that are not among diskClasses (JVM TI scan), at most jvmCount, skipping
     * names that start with a filter prefix; with withLoader 1 each entry is "name|loader".
     */
    public static native String[] getAllClass(String[] diskClasses, String[] filter, int jvmCount, int withLoader);
}
