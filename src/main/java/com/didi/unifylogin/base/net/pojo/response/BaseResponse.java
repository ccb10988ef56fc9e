package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

/** errno 0 means success; error is the server's message. */
public class BaseResponse implements Serializable {
    public int errno;
    public String error;
    public String requestid;
}
