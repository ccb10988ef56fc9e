package com.didi.onekeyshare.util;

/**
 * email.
 *
 */
public class Email {

    /**
     * Email
     */
    public static final String NAME = "Email";

}
