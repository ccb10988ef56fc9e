package com.didichuxing.unifybridge.core.callback;

/** Result codes a bridge call answers JS with. */
enum class UniBridgeError(val errCode: Int, val errMsg: String) {
    OK(0, "ok"),
    FAIL(-1, "fail"),
    PARAM_ERROR(-2, "param error")
}
