package com.didi.onekeyshare.util;

/**
 * FaceBook.
 *
 */
public class FaceBook {

    /**
     * FaceBook
     */
    public static final String NAME = "FaceBook";

}
