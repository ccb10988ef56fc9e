/*
 * An immutable name and value pair for one HTTP header, set once in the constructor and read back
 * through the HttpHeader getters.
 */
package com.didichuxing.foundation.net.http;

/**
 * A plain name/value header.
 */
public class SimpleHttpHeader implements HttpHeader {

    private final String mName;
    private final String mValue;

    public SimpleHttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
