/*
 * Holds the two preference key strings for a dialog container's retry type and half-screen retry
 * percentage.
 */
package com.didi.casper.core.dialog;

import org.jetbrains.annotations.NotNull;

public final  class CACasperDialogContainerKt {

    @NotNull
    public static final String retryTypeKey = "casper_retry_type";

    @NotNull
    public static final String halfRetryPercentageKey = "casper_half_retry_percentage";
}
