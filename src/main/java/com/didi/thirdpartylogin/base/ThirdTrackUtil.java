/*
 * Collects attributes through chained add calls; send then writes category and channel into them
 * and reports the event through Omega.trackEvent.
 */
package com.didi.thirdpartylogin.base;

import com.didichuxing.omega.sdk.Omega;
import java.util.HashMap;
import java.util.Map;

/** A tracking event of a third-party login channel. */
public class ThirdTrackUtil {
    private final String eventId;
    private final String category;
    private final Map<String, Object> attrs = new HashMap<>();

    public ThirdTrackUtil(String eventId, String category) {
        this.eventId = eventId;
        this.category = category;
    }

    public ThirdTrackUtil add(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public void send(AbsThirdPartyLoginBase channel) {
        // Written last, so these overwrite any "category" or "channel" given to add. The map is
        // kept after sending, so a second send repeats every attribute.
        attrs.put("category", category);
        if (channel != null) {
            attrs.put("channel", channel.getChannel());
        }
        Omega.trackEvent(eventId, attrs);
    }
}
