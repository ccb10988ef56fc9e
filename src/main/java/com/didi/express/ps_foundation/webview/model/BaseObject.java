package com.didi.express.ps_foundation.webview.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common head of the server's JSON answers: errno 0 means success.
 */
public class BaseObject implements Serializable {

    @SerializedName("errno")
    public int errno;
}
