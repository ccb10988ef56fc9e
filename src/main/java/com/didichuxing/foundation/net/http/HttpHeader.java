package com.didichuxing.foundation.net.http;

/**
 * One header line.
 */
public interface HttpHeader {

    String getName();

    String getValue();
}
