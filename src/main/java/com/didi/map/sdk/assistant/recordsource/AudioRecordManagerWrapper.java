/*
 * Static guard around the shared AudioRecordManager. Each call catches any Exception and logs it,
 * then falls back to false for queries or does nothing for registration, so recorder errors do not
 * reach callers. The recording query combines the external outerUseRecord flag with the manager's
 * own state.
 */
package com.didi.map.sdk.assistant.recordsource;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.sdk.audiorecorder.AudioRecordManager;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;

public class AudioRecordManagerWrapper {
    private static final String TAG = "RecordWrapper";
    /**
     * Set from outside the class; while it is true, isRecordingActive reports true without asking
     * the manager.
     */
    public static boolean outerUseRecord = false;

    public static boolean isRecordingActive() {
        try {
            // The || short-circuits: when outerUseRecord is true the manager is never queried, so
            // a manager error cannot turn that true into false.
            boolean b = outerUseRecord || AudioRecordManager.get().isRecording();
            NaviAssistantLogger.getInstance().log(TAG, "isOuterUseRecord=" + outerUseRecord);
            return b;
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "isRecording error e=" + e);
            return false;
        }
    }

    /**
     * Unlike isRecordingActive, this ignores outerUseRecord and reports only the manager's own
     * state.
     */
    public static boolean isAudioRecordManagerRecording() {
        try {
            boolean b = AudioRecordManager.get().isRecording();
            NaviAssistantLogger.getInstance().log(TAG, "isAudioRecordManagerRecording isOuterUseRecord=" + b);
            return b;
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "isAudioRecordManagerRecording isRecording error e=" + e);
            return false;
        }
    }

    public static void registerConsumer(Supporter.Pcm16kConsumer consumer) {
        try {
            AudioRecordManager.get().register16kPcmConsumer(consumer);
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "register16kPcmConsumer error e=" + e);
        }
    }

    public static void unregisterConsumer(Supporter.Pcm16kConsumer consumer) {
        try {
            AudioRecordManager.get().unregister16kPcmConsumer(consumer);
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "unregister16kPcmConsumer error e=" + e);
        }
    }
}
