package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An emergency contact as listed in the emergency info.
 */
public class ContactPerson implements Serializable {
    @SerializedName("name") public String name;
    @SerializedName("phone") public String phone;

    @Override
    public String toString() {
        return "ContactPerson{name='" + name + "', phone='" + phone + "'}";
    }
}
