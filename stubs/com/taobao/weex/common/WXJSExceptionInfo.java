// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.common;

import com.taobao.weex.WXEnvironment;

import java.util.Map;

public class WXJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final WXErrorCode errCode;
    private final String function;
    private final String exception;
    private final Map<String, String> extParams;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, WXErrorCode errCode, String function, String exception, Map<String, String> extParams) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.errCode = errCode;
        this.function = function;
        this.exception = exception;
        this.extParams = extParams;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public String getWeexVersion() {
        return WXEnvironment.WXSDK_VERSION;
    }

    public String getJsFrameworkVersion() {
        // Returns the SDK version string in this stub; the real class reports the JS framework's
        // own version.
        return WXEnvironment.WXSDK_VERSION;
    }
}
