package com.sdk.poibase;

/** Observer of a search page's operations; the library itself calls nothing on it. */
public interface SearchOperationStatusCallback {
}
