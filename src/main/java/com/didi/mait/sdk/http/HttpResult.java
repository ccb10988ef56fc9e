package com.didi.mait.sdk.http;

/**
 * The service's answer envelope: {"errno": 0, "errmsg": "", "data": ...}.
 */
public class HttpResult<T> {
    public int errno;
    public String errmsg;
    public T data;
}
