/*
 * Holds the service's answer to a signed-agreement sync: the BaseResult fields plus a data object
 * carrying code and message.
 */
package com.didi.security.diface.protocol;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/** Answer to a signed agreement. */
public class AuthSyncResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
