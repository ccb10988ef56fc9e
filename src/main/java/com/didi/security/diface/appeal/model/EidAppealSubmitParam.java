package com.didi.security.diface.appeal.model;

import com.didi.security.diface.protocol.BaseParam;

/** The eID appeal's submission: the appeal session and the face session it appeals. */
public class EidAppealSubmitParam extends BaseParam {
    public int bizCode;
    public String sessionId;
    public String appealSessionId;
}
