package com.didi.safety.onesdk.business;

import com.didi.safety.onesdk.OneSdkError;

import org.json.JSONObject;

/**
 * Lets a business start its guide (config) request when it is ready to, e.g. once the user has
 * signed its agreement, or end the session instead.
 */
public class ConfigRequester {

    public final BusinessStrategy strategy;

    public ConfigRequester(BusinessStrategy strategy) {
        this.strategy = strategy;
    }

    public void request() {
        strategy.requestGuide();
    }

    public void notifyError(OneSdkError error, JSONObject extra) {
        strategy.finishFlow(error, extra);
    }
}
