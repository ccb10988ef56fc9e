package com.didi.sdk.numsecurity.api.Model;

/**
 * Binding state of one order, parsed from the business side's bind string.
 * status: 0 bound (callable), 1 to be bound, 2 binding refused.
 */
public class BindData {
    public int status;
    public String tel;
    public String encodeData;
    public int surplusCnt;
    public String callTel;

    public BindData() {
    }

    public BindData(int status, String tel, String encodeData, int surplusCnt, String callTel) {
        this.status = status;
        this.tel = tel;
        this.encodeData = encodeData;
        this.surplusCnt = surplusCnt;
        this.callTel = callTel;
    }
}
