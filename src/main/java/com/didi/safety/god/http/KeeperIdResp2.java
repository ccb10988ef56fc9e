package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Result of risk_god_new_apply_keeperid (gson model).
 */
public class KeeperIdResp2 implements Serializable {
    public String keeperId;
}
