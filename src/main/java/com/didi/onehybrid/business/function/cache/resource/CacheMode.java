/*
 * Three cache policies that an ICacheRequest can carry.
 */
package com.didi.onehybrid.business.function.cache.resource;

public enum CacheMode {
    ONLY_CACHE,
    NETWORK,
    DEFAULT
}
