// Stand-in for the KOP gateway client SDK (not available): the failure of one request.
package com.didichuxing.kop;

public class ErrorBean<T> {

    public String apiName;
    public int code;
    public String msg;

    public ErrorBean(String apiName, int code, String msg) {
        this.apiName = apiName;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorBean{apiName=" + apiName + ", code=" + code + ", msg=" + msg + "}";
    }
}
