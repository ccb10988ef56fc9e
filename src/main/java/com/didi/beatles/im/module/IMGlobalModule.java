package com.didi.beatles.im.module;

import com.didi.beatles.im.protocol.model.IMBottomGuideConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The module for what concerns all sessions together: the bottom bar hints each business set.
 */
public class IMGlobalModule implements IIMGlobalModule {
    private final Map<Integer, List<IMBottomGuideConfig>> mGuides = new ConcurrentHashMap<>();

    public void setBtmGuideConfigList(int businessId, List<IMBottomGuideConfig> list) {
        if (list == null) {
            mGuides.remove(businessId);
        } else {
            mGuides.put(businessId, list);
        }
    }

    @Override
    public List<IMBottomGuideConfig> getBtmGuideConfigList(int businessId) {
        return mGuides.get(businessId);
    }

    /** The hints are set by the businesses themselves, so there is nothing on the server to load. */
    @Override
    public void loadGlobalConfig(boolean force) {
    }
}
