package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;
import java.util.Map;

public class DcepPrepayResponse implements Serializable {
    public String bizSessionId;
    public String bizToken;
    public SecurityInfo securityInfo;

    /** The check the wallet asks for before paying; type 1 is a code sent to info["mobile"]. */
    public static class SecurityInfo implements Serializable {
        public int securityType;
        public Map<String, String> info;
    }
}
