package com.didi.onekeyshare.util;

/**
 * Twitter
 *
 */
public class Twitter {

    /**
     * Twitter
     */
    public static final String NAME = "Twitter";
}
