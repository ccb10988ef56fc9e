package com.didi.cons.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters a caller hands to the cashier. UniversalPayAPI serialises the object with Gson
 * and passes the JSON to the cashier page under "universal_pay_params".
 */
public class UniversalPayParamsAPI implements Serializable {
    public String sign;
    public String signType;
    public String bizContent;
    public String outTradeId;
    public String outToken;
    public String payToken;
    public String wxAppid;
    public String oid;
    public int bid;
    public Map<String, String> extInfo;
    public boolean isNewPayView;
    public boolean isTrip;
    public boolean isPrepay;
    public boolean isGuaranty;
    public Map<String, String> extra;

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Adds one extra key to the parameters.
     */
    public void putExtra(String key, String value) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(key, value);
    }
}
