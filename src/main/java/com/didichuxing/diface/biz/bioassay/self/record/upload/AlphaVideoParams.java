package com.didichuxing.diface.biz.bioassay.self.record.upload;

import com.didi.security.diface.protocol.BaseParam;

import java.io.File;

/** The upload of a liveness clip: its session, the kind of clip, and the file (sent as its own part). */
public class AlphaVideoParams extends BaseParam {
    public String sessionId;
    public int collectVideoType;
    public transient File video;
}
