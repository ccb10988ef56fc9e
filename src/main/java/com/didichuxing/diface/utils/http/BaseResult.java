package com.didichuxing.diface.utils.http;

import java.io.Serializable;

/** Envelope of the face gateway's answers: apiCode 200 means the request reached the service. */
public class BaseResult implements Serializable {
    public static final int API_SUCCESS = 200;

    public int apiCode;
    public String apiMsg;
}
