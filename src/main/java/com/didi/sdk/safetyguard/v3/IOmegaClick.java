package com.didi.sdk.safetyguard.v3;

/**
 * Told of a click on a v3 dashboard item, with the item's title, for tracking.
 */
public interface IOmegaClick {
    void click(String title);
}
