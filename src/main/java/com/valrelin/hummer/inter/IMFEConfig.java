package com.valrelin.hummer.inter;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.devtools.DevToolsConfig;

/**
 * How a Hummer page is set up: its namespace, engine settings, developer tools and whether it is a
 * test page loaded from a development host.
 */
public interface IMFEConfig {

    DevToolsConfig getDevToolsConfig();

    boolean isTestPage();

    String getNamespace();

    HummerConfig getHummderConfig();
}
