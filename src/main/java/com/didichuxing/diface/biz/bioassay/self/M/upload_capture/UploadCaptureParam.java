package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import com.didi.security.diface.protocol.BaseParam;

/** The capture upload of a face session (its files go beside it as parts). */
public class UploadCaptureParam extends BaseParam {
    public String sessionId;
}
