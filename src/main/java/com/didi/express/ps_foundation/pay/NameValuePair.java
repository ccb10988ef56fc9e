package com.didi.express.ps_foundation.pay;

/**
 * One name=value pair of the parameters a wallet request is signed over.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair() {
        this(null, null);
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
