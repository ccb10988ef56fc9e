/*
 * Mutable holder passed to ConnectionListener.onConnection to describe a connection outcome. It
 * holds a return code, a sub-code and an extra message, set through setters, which default to 0, 0
 * and null.
 */
package com.didi.sdk.push.manager;

public class Result {

    private int retCode;

    private int subCode;

    private String extraMsg;

    public String getExtraMsg() {
        return extraMsg;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
}
