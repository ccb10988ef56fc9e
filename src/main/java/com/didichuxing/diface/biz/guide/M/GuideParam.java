package com.didichuxing.diface.biz.guide.M;

import com.didi.security.diface.protocol.BaseParam;

/** The guide request: the user's token and business, and the request JSON (encrypted before it is sent). */
public class GuideParam extends BaseParam {
    public int bizCode;
    public String sessionId;
    /** Whether the user answered the A3 (accessibility) check, as the guide JSON carries it. */
    public String a3;
    public String data;
}
