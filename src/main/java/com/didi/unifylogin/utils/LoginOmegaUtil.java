/*
 * Collects the attributes of one Omega tracking event and sends them together with the attributes
 * the login config shares.
 */
package com.didi.unifylogin.utils;

import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didichuxing.omega.sdk.Omega;
import java.util.HashMap;
import java.util.Map;

/** One tracking event of the login module. */
public class LoginOmegaUtil {
    private final String eventId;
    private final Map<String, Object> attrs = new HashMap<>();

    public LoginOmegaUtil(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns this so calls can chain; adding a key twice keeps the later value.
     */
    public LoginOmegaUtil add(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public void send() {
        // The shared attributes go in last, so on a key clash they replace what add put.
        attrs.putAll(LoginPreferredConfig.getOmegaMap());
        Omega.trackEvent(eventId, attrs);
    }
}
