package com.didichuxing.diface.biz.bioassay.self.M.compare;

import com.didi.security.diface.protocol.BaseParam;

/** The compare request of a face session (its pictures go beside it as parts). */
public class CompareParam extends BaseParam {
    public int bizCode;
    public String sessionId;
}
