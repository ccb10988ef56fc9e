package com.didi.dimina.container.secondparty.bundle.chain;

import com.didi.dimina.container.DMMina;

/**
 * The package config request: where the package server is asked for a mini program's newest
 * packages. The server's address is the setting "dimina.pm.configApi".
 */
public class ConfigRequestInterceptor {

    public static final String CONFIG_API_PROPERTY = "dimina.pm.configApi";

    public static String getConfigApi(DMMina mina) {
        return System.getProperty(CONFIG_API_PROPERTY, "http://127.0.0.1:8716/dimina/pm/config");
    }
}
