package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Result of risk_god_new_x1_rule_check (gson model): whether the vehicle licence passes the rules.
 */
public class X1RuleCheckResp2 implements Serializable {
    public boolean pass;
    public String reason;
}
