package com.didi.sdk.numsecurity.api.Model;

import com.didi.sdk.numsecurity.utils.NsConstant;

/**
 * Set-up parameters of the number-security module.
 */
public class NumSecurityParams {
    public NsConstant.RoleIdentity roleIdentity;
}
