/*
 * String constants that name configuration keys, each value being the literal key text; the four
 * wait, pause and threshold names reappear with a vad_ prefix in DidiConstant.
 */
package com.didi.speech.android;

public class ApolloConfigTag {
    public static final String ANDROID_ASR_PARAM_SET_SHARE_TOGGLE = "Android_asr_param_set_share_toggle";
    public static final String maxWaitDuration = "maxWaitDuration";
    public static final String maxSpeechPause = "maxSpeechPause";
    public static final String speechInThreshold = "speechInThreshold";
    public static final String speechOutThreshold = "speechOutThreshold";
    public static final String sessionDynamicTimeout = "sessionDynamicTimeout";
    public static final String newlyASRServerURL = "newlyASRServerURL";
}
