/*
 * NameValuePair subclass that forwards both constructors and declares Cloneable.
 */
package com.didi.express.ps_foundation.pay;

public class BasicNameValuePair extends NameValuePair implements Cloneable {

    public BasicNameValuePair() {
        super();
    }

    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
