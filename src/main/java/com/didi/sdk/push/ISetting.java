/*
 * Supplies settings as a single string.
 */
package com.didi.sdk.push;

public interface ISetting {
    String getSettings();
}
