package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * An encrypted request or response body: data, wrapped key and signature.
 */
public class DidipaySMHttpModel implements Serializable {

    public String encryptData;

    public String encryptKey;

    public String signature;
}
