/*
 * Parsed reply of the appeal submit endpoints: data holds the server code, the message and
 * optional highlight keys.
 */
package com.didi.security.diface.appeal.model;

import androidx.annotation.Keep;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

public class SubmitResult extends BaseResult {

    // 冻结申诉审核中
    public static final int FAIL_CODE_UNDERWAY = 100001;

    public Data data;

    public static class Data implements Serializable {

        // 用来展示 server 返回的信息
        public String message;

        // server 返回的具体的码
        public int code;

        public Result result;
    }

    @Keep
    public static class Result implements Serializable {

        /**
         * Read by submitEidCheck and passed to the result screen when the code is
         * FAIL_CODE_UNDERWAY; may be null.
         */
        public String[] highlightKeys;

    }


}
