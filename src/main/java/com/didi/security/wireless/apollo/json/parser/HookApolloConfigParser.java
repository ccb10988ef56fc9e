/*
 * Adapts HookConfigParser to the ApolloConfigParser contract so ApolloConfigLoader can produce a
 * HookConfig, with HookConfig.defaultConfig() as the fallback.
 */
package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.wireless.apollo.json.bean.HookConfig;

/**
 * Apollo JSON配置解析器
 */
public final class HookApolloConfigParser implements ApolloConfigParser<HookConfig> {

    @Override
    public HookConfig getDefault() {
        return HookConfig.defaultConfig();
    }

    @Override
    public HookConfig parse(String content) {
        return HookConfigParser.parseHookConfig(content);
    }
}
