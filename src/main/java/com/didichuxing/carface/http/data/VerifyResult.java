package com.didichuxing.carface.http.data;

import java.io.Serializable;

/**
 * Result of dd_carface_verify3 (gson model): the verdict on the uploaded car (0 passed, 1 not
 * passed) and its message.
 */
public class VerifyResult implements Serializable {
    public int code;
    public String message;
}
