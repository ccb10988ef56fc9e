package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

/**
 * The gateway's answer envelope: errorCode 0 carries data, any other code an errorMsg.
 */
public class DcepUnifyResponse<T> implements Serializable {
    public int errorCode;
    public String errorMsg;
    public T data;
}
