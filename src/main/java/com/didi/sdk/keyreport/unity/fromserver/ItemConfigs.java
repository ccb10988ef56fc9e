package com.didi.sdk.keyreport.unity.fromserver;

/** The report-type config from the server: data is the dialog config JSON, lastmodify its version. */
public class ItemConfigs {
    public int errno = -1;
    public String data;
    public long lastmodify;

    @Override
    public String toString() {
        return "ItemConfigs{errno=" + errno + ", lastmodify=" + lastmodify + ", data=" + data + "}";
    }
}
