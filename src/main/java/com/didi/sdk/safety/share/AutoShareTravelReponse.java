package com.didi.sdk.safety.share;

import java.io.Serializable;

/**
 * Server reply of the auto share travel sync; errPhone is 1 when a contact's phone is rejected.
 */
public class AutoShareTravelReponse implements Serializable {
    public int errno;
    public String errmsg;
    public int errPhone;
    public AutoShareTravelState result;

    @Override
    public String toString() {
        return "AutoShareTravelReponse{errno=" + errno + ", errmsg='" + errmsg + "', errPhone=" + errPhone
                + ", result=" + result + '}';
    }
}
