package com.didi.ph.foundation.service.callback;

import java.util.Map;

/**
 * An HTTP answer: status, headers, the body (parsed, or the raw text) or the error.
 */
public class HttpResponse<T> {

    public int status;
    public Map<String, String> header;
    public T data;
    public Error error;

    public static class Error {
        public int code;
        public String msg;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
