/*
 * Decides whether a native URL may use the fusion cache, based on a remote toggle and a
 * comma-separated blacklist taken from its experiment parameters. isAllowed reads the toggle on
 * every call and asks shouldUpdate whether the updateFlag parameter has risen. Only when it has
 * does it rebuild the blacklist held on the instance, and then it matches the URL without its
 * query string.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashSet;
import java.util.Set;

public class FusionCacheInterceptFilter {

    public static final String TOGGLE_KEY = "fusion_cache_intercept_filter";
    public static final String UPDATE_FLAG_KEY = "updateFlag";
    public static final String BLACK_LIST_KEY = "blackList";
    public static FusionCacheInterceptFilter INSTANCE = new FusionCacheInterceptFilter();

    public Set<String> blackList = new HashSet<>();
    public int lastUpdateFlag = 0;

    public final boolean shouldUpdate(IExperiment experiment) {
        int currentFlag;
        try {
            // A missing or unparsable flag counts as 1, so with lastUpdateFlag starting at 0 the
            // first call loads the list, and later equal or lower flags never reload it.
            currentFlag = Integer.parseInt(experiment.getParam(UPDATE_FLAG_KEY, "1"));
        } catch (Exception e) {
            currentFlag = 1;
        }
        if (currentFlag > lastUpdateFlag) {
            lastUpdateFlag = currentFlag;
            return true;
        }
        return false;
    }

    public boolean isAllowed(String nativeUrl) {
        if (TextUtils.isEmpty(nativeUrl)) {
            return false;
        }

        IToggle toggle = Apollo.getToggle(TOGGLE_KEY, false);
        if (!toggle.allow()) {
            return false;
        }
        IExperiment experiment = toggle.getExperiment();

        if (this.shouldUpdate(experiment)) {
            this.loadBlackList(experiment);
        }
        String[] splits = nativeUrl.split("\\?");
        if (splits != null && splits.length > 0 && blackList.contains(splits[0])) {
            return false;
        }
        return true;
    }

    public final void loadBlackList(IExperiment experiment) {
        String blackListConfig = experiment.getParam(BLACK_LIST_KEY, "");
        blackList.clear();
        if (TextUtils.isEmpty(blackListConfig)) {
            return;
        }
        // Entries are not trimmed, so "a, b" stores " b" with its leading space, which no URL
        // without that space will match.
        String[] splits = blackListConfig.split(",");
        for (String url : splits
        ) {
            blackList.add(url);
        }
    }
}
