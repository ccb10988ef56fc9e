package com.didi.map;

import com.didichuxing.apollo.sdk.Apollo;

/**
 * Remote switches of the map SDK's bubble side, read from the toggle service once.
 */
public final class MapApolloHawaii {
    /**
     * The old live-jam bubble behaviour: a finished thumbnail load rebuilds the whole bubble
     * instead of swapping its icons.
     */
    public static final boolean NOT_FIX_SCTX_BUG = Apollo.getToggle("hawaii_not_fix_sctx_bug").allow();

    private MapApolloHawaii() {
    }
}
