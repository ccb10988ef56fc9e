/*
 * Holds the outcome of a React Native bundle load: a success flag, an error code, an error message
 * and the bundle URL, all public and mutable.
 */
package com.didi.drn.business.delegate;

/**
 * JS侧反馈上来的加载结果数据Model，在业务侧可以使用resolveLoadResult方法获取
 */
public final class LoadResult {
    /**
     * 是否加载成功
     */
    public boolean success;
    /**
     * RN侧加载错误码
     */
    public String errorCode;

    /**
     * RN侧加载错误信息
     */
    public String errorMsg;
    /**
     * RN侧使用加载的bundle url
     */
    public String url;


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public String getUrl() {
        return url;
    }


    public boolean getSuccess() {
        return success;
    }


    /**
     * Setters return this for chaining, and unset fields stay false or null; for example new
     * LoadResult().setSuccess(true) has a null errorCode, errorMsg and url.
     */
    public LoadResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public LoadResult setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public LoadResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LoadResult setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * Null strings print as the text null inside quotes, so that example prints errorMsg='null'.
     */
    @Override
    public String toString() {
        return "LoadResult{" +
                "isSuccess=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
