/*
 * Holds a shared result code constant whose default value is zero.
 */
package com.didi.address.search.data.enetity;

public class Result {

    public static final int defaultCode = 0;

}
