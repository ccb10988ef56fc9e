/*
 * Response model for the agreement query. data holds a code, a message and a Result describing the
 * agreement: its title, docId, content, status, an optional link and view colours. GsonUtils fills
 * these public fields by name.
 */
package com.didi.security.diface.protocol;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

import java.io.Serializable;

public class AuthResult extends com.didichuxing.diface.utils.http.BaseResult {

    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * toString lists message, result and code; result is printed with Result's default toString.
     */
    public static class Data implements Serializable{
        public int code;
        public String message;
        public Result result;

        @Override
        public String toString() {
            return "Data{" +
                    "message='" + message + '\'' +
                    ", result=" + result +
                    ", code=" + code +
                    '}';
        }
    }
    public static class Result implements Serializable{
        public String title;
        public String docId;
        public String content;

        public int status;

        public String linkText;
        public String linkUrl;

        public GuideResponseResult.ViewColor viewColor;

    }
}
