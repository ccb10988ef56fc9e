// Stand-in for the vendor SDK exception (not served).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) { super(message); }
}
