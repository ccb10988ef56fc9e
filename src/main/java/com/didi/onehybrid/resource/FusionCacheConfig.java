package com.didi.onehybrid.resource;

/**
 * How a business caches page resources; the defaults keep nothing extra.
 */
public class FusionCacheConfig {
}
