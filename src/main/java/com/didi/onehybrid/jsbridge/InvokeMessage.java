/*
 * Carries one page-to-native call through the bridge: the call URL's parameters fill the fields,
 * dispatch reads module and function to find the method and getArgsArray to build its arguments,
 * and a failure is written back into errMsg for the after-invoke listeners. Every field is a plain
 * mutable value with no checks, and any of them may be null.
 */
package com.didi.onehybrid.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One call from a page to a native module: who is called, with which arguments (a JSON array
 * text), and how it ended.
 */
public class InvokeMessage {

    private String traceId;
    private String moduleName;
    private String functionName;
    /**
     * Raw JSON array text; it is parsed again on every getArgsArray call, not cached.
     */
    private String args;
    private String callbackId;
    private String orgProtocol;
    private boolean rejected;
    /**
     * Stays null unless a lookup or the reflective call failed.
     */
    private String errMsg;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    /**
     * The arguments as values: JSON objects and arrays stay org.json values, JSON null becomes
     * null. No or unreadable arguments give an empty array.
     */
    public Object[] getArgsArray() {
        // Null and "" return before parsing, so a call with no arguments costs no JSON work.
        if (args == null || args.isEmpty()) {
            return new Object[0];
        }
        try {
            JSONArray array = new JSONArray(args);
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++) {
                // JSON null is mapped to Java null so a reflective call receives null for it; for
                // example "[1,null,{}]" gives {1, null, a JSONObject}.
                Object value = array.opt(i);
                values[i] = value == org.json.JSONObject.NULL ? null : value;
            }
            return values;
        } catch (JSONException e) {
            return new Object[0];
        }
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getOrgProtocol() {
        return orgProtocol;
    }

    public void setOrgProtocol(String orgProtocol) {
        this.orgProtocol = orgProtocol;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // orgProtocol is left out of this text.
        return "InvokeMessage{traceId=" + traceId + ", module=" + moduleName + ", function=" + functionName
                + ", args=" + args + ", callbackId=" + callbackId + ", rejected=" + rejected + ", errMsg=" + errMsg + "}";
    }
}
