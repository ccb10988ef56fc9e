/*
 * Carries the common-address reply as Gson maps it: an error number, a message, and the address
 * list read from the JSON key "list".
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.CommonAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's common addresses as the server returns them.
 */
public class RpcCommonAddress implements Serializable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    /**
     * Stays null when the reply has no "list" key, so check it before iterating.
     */
    @SerializedName("list")
    public ArrayList<CommonAddress> commonAddresses;

    @Override
    public String toString() {
        return "RpcCommonAddress{" + "errno=" + errno + ", commonAddresses=" + commonAddresses + '}';
    }
}
