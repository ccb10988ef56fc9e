/*
 * Holds the session id, token, business code, SDK version, data, model version and extra string
 * sent with a face-guide request; its toString prints all fields except extra.
 */
package com.didi.security.diface.bioassay;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

public class DiFaceGuideParam extends BaseInnerResult {
    // guide sessionId
    public String sessionId;
    public String token;
    // biz code
    public int bizCode;
    // sdk version
    public String sdkVersion;
    public String data;
    public String modelVersion;
    public String extra;

    @Override
    public String toString() {
        return "GuideParam{" +
                "sessionId='" + sessionId + '\'' +
                ", token='" + token + '\'' +
                ", bizCode=" + bizCode +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", data='" + data + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }
}
