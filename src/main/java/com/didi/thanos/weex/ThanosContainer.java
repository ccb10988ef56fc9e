package com.didi.thanos.weex;

/**
 * A host that holds Thanos views.
 */
public interface ThanosContainer {
    ThanosView getThanosViewById(String id);
}
