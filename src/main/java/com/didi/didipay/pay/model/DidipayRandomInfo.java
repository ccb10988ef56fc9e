package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * Random id with the session keys for the secure keyboard.
 */
public class DidipayRandomInfo implements Serializable {

    public String randomId;

    public String mzak;

    public String mzek;
}
