/*
 * Java binding for the DDLocalSpeechVad native library, exposing VAD setup, data feeding,
 * detection, feedback retrieval, MP3 encoding and log-level calls. The library is loaded once when
 * the class initializes. A load failure is printed rather than thrown, so the class still loads,
 * and each native call would then throw UnsatisfiedLinkError. Each an* method wraps one native
 * method, catches that error and returns -1 instead, so callers get an int result even when the
 * library is missing.
 */
package com.didi.speech.asr;

public class vadJni {
    static {
        try {
            // Throwable is caught so that a missing or incompatible library cannot stop class
            // initialization.
            System.loadLibrary("DDLocalSpeechVad");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public native int init();

    public native int exit();

    public native int setParam(int type, int value);

    public native int getParam(int type);

    public native int sendData(short[] rawBuff, int len);

    public native int detect();

    public native int getFeedbackData(byte[] outBuff, int len);

    public native int mp3Initial(int nStartWithMpl);

    public native int mp3Write(short[] rawBuff, int samples, byte[] strBuff, int max_len);

    public native int mp3Free();

    public native int setLogLevel(int level);

    /**
     * Only UnsatisfiedLinkError is caught; any other error or exception thrown from the native
     * code reaches the caller.
     */
    public int anInit() {
        try {
            return init();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anExit() {
        try {
            return exit();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anSetParam(int type, int value) {
        try {
            return setParam(type, value);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anGetParam(int type) {
        try {
            return getParam(type);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anSendData(short[] rawBuff, int len) {
        try {
            return sendData(rawBuff, len);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anDetect() {
        try {
            return detect();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anGetFeedbackData(byte[] outBuff, int len) {
        try {
            return getFeedbackData(outBuff, len);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anMp3Initial(int nStartWithMpl) {
        try {
            return mp3Initial(nStartWithMpl);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Like every wrapper here, it adds no logic of its own: the arguments go to the native method
     * unchanged, and its result is returned as is, except for the -1 when the library is missing.
     */
    public int anMp3Write(short[] rawBuff, int samples, byte[] strBuff, int max_len) {
        try {
            return mp3Write(rawBuff, samples, strBuff, max_len);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anMp3Free() {
        try {
            return mp3Free();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int anSetLogLevel(int level) {
        try {
            return setLogLevel(level);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -1;
        }
    }


}
