/*
 * Receives search lifecycle events: start, a possibly null SearchResult, and finish.
 */
package com.didi.address.search.result;

import com.sdk.poibase.model.search.SearchResult;

import org.jetbrains.annotations.Nullable;

public interface ISearchCallback {

    void onSearchResult(@Nullable SearchResult result);

    void onSearchStart();

    void onSearchFinished();

}
