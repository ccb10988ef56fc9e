package com.didichuxing.security.ocr.doorgod.model;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

/** The result of risk_god_x1_rule_check_sdk. */
public class X1RuleCheckRespResult extends BaseInnerResult {
}
