package com.didichuxing.diface.init.protocol;

/** The user signed the agreement docId for bizCode (sent as the sign request's body). */
public class AuthSynParam extends AuthCheckParam {
    public int docId;
}
