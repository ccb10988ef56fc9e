package com.didi.safety.onesdk.business.model;

import java.io.Serializable;
import java.util.List;

/** The guide request of a session; its dataJson is a serialised {@link DataJson}. */
public class GuideParam implements Serializable {
    public String token;
    public int bizCode;
    public String oneId;
    public String dataJson;

    public static class DataJson implements Serializable {
        public List<String> cardArray;
    }
}
