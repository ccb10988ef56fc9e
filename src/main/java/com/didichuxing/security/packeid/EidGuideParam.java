package com.didichuxing.security.packeid;

import java.io.Serializable;
import java.util.List;

/** The guide request of an eID check; its dataJson is a serialised {@link DataJson}. */
public class EidGuideParam implements Serializable {
    public String token;
    public int bizCode;
    public String oneId;
    public String dataJson;

    public static class DataJson implements Serializable {
        public List<String> cardArray;
        /** The business line code the eID session is asked for. */
        public Integer secBizCode;
    }
}
