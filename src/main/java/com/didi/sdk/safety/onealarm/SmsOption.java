package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of the emergency SMS: the button label and the message it sends.
 */
public class SmsOption implements Serializable {
    @SerializedName("buttonText") public String buttonText;
    @SerializedName("smsContent") public String smsContent;

    @Override
    public String toString() {
        return "SmsOption{buttonText='" + buttonText + "', smsContent='" + smsContent + "'}";
    }
}
