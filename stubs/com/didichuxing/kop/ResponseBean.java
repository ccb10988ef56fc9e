// Stand-in for the KOP gateway client SDK (not available): the gateway's answer envelope
// {"code": 0, "msg": "...", "data": ...}; code 0 is success.
package com.didichuxing.kop;

public class ResponseBean<T> {

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
