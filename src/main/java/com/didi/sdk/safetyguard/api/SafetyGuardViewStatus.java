/*
 * Defines the integer codes for two parallel status sets, the shield's display state and the
 * recording state, each running 0 to 7 with matching meanings from 1 upward. The two annotations
 * have source retention only, so they serve tools and readers and leave nothing in compiled
 * classes.
 */
package com.didi.sdk.safetyguard.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SafetyGuardViewStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShieldStatus {
    }

    public static final int SHIELD_STATUS_SAFETY_CENTER = 0;
    public static final int SHIELD_STATUS_RECORD_STOP = 1;
    public static final int SHIELD_STATUS_RECORD_START = 2;
    public static final int SHIELD_STATUS_RECORD_FAILED_NO_PERMISSION = 3;
    public static final int SHIELD_STATUS_RECORD_FAILED_LOW_VERSION = 4;
    public static final int SHIELD_STATUS_RECORD_FAILED_EXCEPTION = 5;
    public static final int SHIELD_STATUS_RECORD_FAILED_TEL = 6;
    public static final int SHIELD_STATUS_RECORD_FAILED_NETWORK = 7;


    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordStatus {
    }

    /**
     * Zero means no recording state is known; it is the value
     * SceneRichEventListener.onGetRecordStatus returns when a subclass does not override it.
     */
    public static final int RECORD_INVALID_VALUE = 0;
    public static final int RECORD_STATUS_STOP = 1;
    public static final int RECORD_STATUS_RECORDING = 2;
    public static final int RECORD_STATUS_CLOSED_NO_PERMISSION = 3;
    public static final int RECORD_STATUS_CLOSED_LOW_VERSION = 4;
    public static final int RECORD_STATUS_CLOSED_EXCEPTION = 5;
    public static final int RECORD_STATUS_EXCEPTION_DUE2_TEL = 6;
    public static final int RECORD_STATUS_EXCEPTION_DUE2_NETWORK = 7;

}
