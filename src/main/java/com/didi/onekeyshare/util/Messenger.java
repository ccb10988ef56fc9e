package com.didi.onekeyshare.util;

/**
 * Messenger
 *
 */
public class Messenger {
    /**
     * Messenger
     */
    public static final String NAME = "Messenger";
}
