/*
 * Logger handed to the audio recorder that discards every message and throwable it receives.
 */
package com.didi.sdk.safety.onealarm.record;

import com.didi.sdk.audiorecorder.AudioRecordContext;

public class RecordLogger implements AudioRecordContext.Logger{

    @Override
    public void log(String s) {

    }

    @Override
    public void log(String s, Throwable throwable) {

    }

}
