/*
 * Holds the errno value that callers compare against to accept an address reply.
 */
package com.didi.sdk.address.address.net.entity;

public class Result {
    public static final int OK = 0;                     /* 无错误     */
}
