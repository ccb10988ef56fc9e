package com.didi.nav.driving.sdk.base.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that selects how AnchorUtils offsets a bubble from its main point (3: beside the
 * point, raised by the large offset).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AnchorMode {
}
