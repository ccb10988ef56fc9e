/*
 * Renders a throwable's full stack trace, causes included, as a string. Null gives an empty
 * string.
 */
package com.didi.payment.hummer.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CommonUtil {

    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
