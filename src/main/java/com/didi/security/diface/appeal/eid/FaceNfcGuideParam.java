package com.didi.security.diface.appeal.eid;

import java.io.Serializable;
import java.util.List;

/** The guide request of the eID appeal; its dataJson is a serialised {@link DataJson}. */
public class FaceNfcGuideParam implements Serializable {
    public String token;
    public int bizCode;
    public String oneId;
    public String dataJson;

    public static class DataJson implements Serializable {
        public List<String> cardArray;
        public int secBizCode;
    }
}
