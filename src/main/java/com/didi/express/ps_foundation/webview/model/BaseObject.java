package com.didi.express.ps_foundation.webview.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Common head of the server's JSON answers: errno 0 means success.
 */
public class BaseObject implements Serializable {

    @SerializedName("errno")
    public int errno;

    /** Reads the fields from the answer's JSON; subclasses add theirs. */
    public void parse(JSONObject obj) {
        if (obj != null) {
            errno = obj.optInt("errno");
        }
    }
}
