/*
 * A LinkedHashMap kept in access order that evicts the least recently used entry once it holds
 * more than maxSize entries; its size and view methods are final so subclasses cannot change them.
 */
package com.didi.drn.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * @ClassName: FixedSizeCacheMap
 * @Description: 定长LRU缓存 Map
 */
public class FixedSizeCacheMap<K, V> extends LinkedHashMap<K, V> {
  private final int maxSize;

  public FixedSizeCacheMap(int maxSize) {
    // The true flag orders by access: with maxSize 2, putting a and b, reading a, then putting c
    // evicts b.
    super(maxSize + 1, 1.0F, true);
    this.maxSize = maxSize;
  }

  @Override
  public boolean removeEldestEntry(@Nullable Map.Entry eldest) {
    return this.size() > this.maxSize;
  }

  @Override
  public final Set<Map.Entry<K, V>> entrySet() {
    return super.entrySet();
  }

  @Override
  public final Set<K> keySet() {
    return super.keySet();
  }

  @Override
  public final int size() {
    return super.size();
  }

  @Override
  public final Collection<V> values() {
    return super.values();
  }
}
