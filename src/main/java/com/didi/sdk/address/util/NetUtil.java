/*
 * Treats connection, timeout and unknown-host exceptions, including their subclasses, as network
 * failures; null and every other throwable give false.
 */
package com.didi.sdk.address.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetUtil {

    /**
     * 判断是否属于网络异常
     */
    public static boolean isNetException(Throwable e) {
        if (e != null && (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException)) {

            return true;
        }
        return false;
    }
}
