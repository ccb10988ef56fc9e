package com.didichuxing.diface.init.protocol;

/** The answer of the unsigned-agreement query; the same answer the security SDK's face business reads. */
public class AuthResult extends com.didi.security.diface.protocol.AuthResult {
}
