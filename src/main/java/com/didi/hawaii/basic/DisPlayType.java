package com.didi.hawaii.basic;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How an engine hint is displayed.
 */
public class DisPlayType {
    public static final int STATUS_SHOW = 0;
    public static final int STATUS_UPDATE = 1;
    public static final int STATUS_HIDE = 2;

    /** Whether a hint appears, changes or goes away. */
    @IntDef({STATUS_SHOW, STATUS_UPDATE, STATUS_HIDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
    }
}
