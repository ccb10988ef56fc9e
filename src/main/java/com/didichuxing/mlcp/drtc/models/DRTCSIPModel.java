package com.didichuxing.mlcp.drtc.models;

/**
 * SIP dialling details from the page. Every field is a String: the bridge fills them by name.
 */
public class DRTCSIPModel {
    private String caller;
    private String callee;
    private String uid;
    private String associate_data;

    public String getCaller() {
        return caller;
    }

    public String getCallee() {
        return callee;
    }

    public String getUid() {
        return uid;
    }

    public String getAssociate_data() {
        return associate_data;
    }
}
