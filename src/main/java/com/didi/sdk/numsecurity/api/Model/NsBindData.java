package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

import java.util.Map;

/**
 * What a business hands in to bind the number of one order.
 */
public class NsBindData {
    public String oid;
    public String bindStr;
    public BindData bindData;
    public Map<String, Object> omegaMap;
    public NsConstant.RoleIdentity roleIdentity = NsConstant.RoleIdentity.PASSENGER;
}
