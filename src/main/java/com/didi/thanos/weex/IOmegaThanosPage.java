package com.didi.thanos.weex;

/**
 * What a Thanos page reports about itself in tracking events.
 */
public interface IOmegaThanosPage {
    String getModuleId();

    String getModuleUrl();

    String getModuleVersion();

    String getThanosVersion();
}
