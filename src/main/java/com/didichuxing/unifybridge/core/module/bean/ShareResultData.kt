package com.didichuxing.unifybridge.core.module.bean;

/** What a share answers JS with. */
class ShareResultData {
    data class Result(val code: String, val message: String)
}
