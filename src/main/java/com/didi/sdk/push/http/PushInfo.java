/*
 * Holds one push channel's key and registration ID, plus an optional second key-value pair, which
 * connectAccount adds as request parameters.
 */
package com.didi.sdk.push.http;

import androidx.annotation.Nullable;

public class PushInfo {
    public String pushKey;
    public String pushID;
    /**
     * connectAccount sends the UUID pair only when both fields are non-empty.
     */
    @Nullable
    public String pushUUIDKey;
    @Nullable
    public String pushUUIDValue;

    public PushInfo(String pushKey, String pushID) {
        this.pushKey = pushKey;
        this.pushID = pushID;
    }

    public PushInfo(String pushKey, String pushID, @Nullable String pushUUIDKey, @Nullable String pushUUIDValue) {
        this.pushKey = pushKey;
        this.pushID = pushID;
        this.pushUUIDKey = pushUUIDKey;
        this.pushUUIDValue = pushUUIDValue;
    }
}
