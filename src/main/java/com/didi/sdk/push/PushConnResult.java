/*
 * Mutable holder for a connection outcome, made of a return code, a sub code and an extra message
 * and filled through setters; for example, stopPush sends 201/201 with an empty message to the
 * dispatcher.
 */
package com.didi.sdk.push;

public class PushConnResult {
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
