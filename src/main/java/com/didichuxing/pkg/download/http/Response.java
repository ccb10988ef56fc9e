/*
 * Plain holder filled for OnHttpListener.onResponse. Status and error codes are kept as strings,
 * the raw bytes are stored undecoded, and every field starts null.
 */
package com.didichuxing.pkg.download.http;

public class Response {

    private String statusCode;
    private String errorCode;
    private String errorMsg;
    private byte[] originalData;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public byte[] getOriginalData() {
        return originalData;
    }

    public void setOriginalData(byte[] originalData) {
        // The array is stored by reference, not copied.
        this.originalData = originalData;
    }
}
