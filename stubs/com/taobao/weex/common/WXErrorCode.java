// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_ERR_JSBUNDLE_DOWNLOAD("-2001", "bundle download failed"),
    WX_ERR_JSBUNDLE_STRING("-2002", "bundle is empty"),
    WX_RENDER_ERR_NULL_KEY("-9600", "render key is null"),
    WX_RENDER_ERR_NATIVE_RUNTIME("-9700", "native runtime error"),
    WX_KEY_EXCEPTION_SDK_INIT("-1004", "sdk init failed"),
    WX_JS_FRAMEWORK_INIT_FAILED("-1002", "js framework init failed");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
