package com.sdk.poibase;

import com.sdk.poibase.model.search.SearchResult;

/** Receives what a search page returns. */
public interface SearchPageResultCallback {
    void onSearchPageResult(SearchResult searchResult);
}
