package com.didi.usercenter.net.pojo;

import java.io.Serializable;

/**
 * Answer of an update request; errno 0 is success.
 */
public class UpdateInfoResponse implements Serializable {
    public int errno;
    public String errmsg;

    public boolean isSuccess() {
        return errno == 0;
    }
}
