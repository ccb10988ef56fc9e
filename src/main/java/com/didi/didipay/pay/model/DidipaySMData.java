package com.didi.didipay.pay.model;

/**
 * The session keys of one encrypted request, needed to decrypt its answer.
 */
public class DidipaySMData {

    public String zek;

    public String zak;

    public String getZek() {
        return zek;
    }

    public String getZak() {
        return zak;
    }
}
