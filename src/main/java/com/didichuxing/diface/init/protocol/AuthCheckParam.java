package com.didichuxing.diface.init.protocol;

import com.didi.security.diface.protocol.BaseParam;

/** Query whether the user still has to sign the face agreement of bizCode. */
public class AuthCheckParam extends BaseParam {
    public int bizCode;
}
