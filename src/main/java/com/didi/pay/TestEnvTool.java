package com.didi.pay;

import com.didi.sdk.envsetbase.toolbase.IEnvTool;

/**
 * The cashier's entry among the test-environment tools of the service registry.
 */
public class TestEnvTool implements IEnvTool {
}
