package com.didi.beatles.im.module;

import com.didi.beatles.im.protocol.model.IMBottomGuideConfig;

import java.util.List;

/**
 * The chat's module for what concerns all sessions together.
 */
public interface IIMGlobalModule {
    /** The hints the business shows over its bottom bar entries, or null. */
    List<IMBottomGuideConfig> getBtmGuideConfigList(int businessId);

    void loadGlobalConfig(boolean force);
}
