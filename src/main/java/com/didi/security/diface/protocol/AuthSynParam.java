package com.didi.security.diface.protocol;

/** The user signed the agreement docId for bizCode. */
public class AuthSynParam extends BaseParam {
    public int bizCode;
    public String docId;
}
