/*
 * Process-wide singleton, created on first access through a nested holder class. It stores the
 * latest NLP union location string and a switch that can turn that feature off. Both fields are
 * volatile, so threads see current values. The feature counts as disabled when the config toggle
 * forbids it or the switch is off.
 */
package com.didichuxing.bigdata.dp.locsdk.spi;

import com.didichuxing.bigdata.dp.locsdk.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 定位业务管理类
 */
public class LocBizManager {
    public volatile boolean enabled = true;
    public static final String LOG_PREFIX = "LocBizManager: ";

    private LocBizManager() {}

    public static class Holder {
        public static final LocBizManager INSTANCE = new LocBizManager();

        public static LocBizManager getInstance() {
            return INSTANCE;
        }
    }

    public static LocBizManager getInstance() {
        return Holder.getInstance();
    }

    public volatile String nlpUnionLoc;

    /**
     * Returns a new list holding the stored string, or an empty list when that string is null or
     * empty.
     */
    public List<String> getNlpUnionLocList() {
        List<String> result = new ArrayList<>();
        if (null != nlpUnionLoc && !nlpUnionLoc.isEmpty()) {
            result.add(nlpUnionLoc);
        }
        return result;
    }

    public boolean isNlpUnionDisabled() {
        return !Config.getApolloAllowUseNlpUnionLoc() || !enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNlpUnionLoc(String nlpUnionLoc) {
        this.nlpUnionLoc = nlpUnionLoc;
    }
}
