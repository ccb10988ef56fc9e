/*
 * Supplies a Glide disk LRU cache factory rooted in the app cache directory. It also keeps a
 * lazily created process-wide instance, so code outside Glide's setup can open and query the same
 * cache. build() memoises the DiskCache, so callers of getInstance(...).build() share one cache
 * object once it exists.
 */
package com.didi.dimina.container.secondparty.image;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class GlideDiskCache extends DiskLruCacheFactory {
  /**
   * This is the same directory name Glide's default disk cache uses inside the app cache
   * directory. The size below is 262,144,000 bytes.
   */
  public static final String DISK_CACHE_NAME = "image_manager_disk_cache";
  //磁盘缓存大小
  public static final int DISK_CACHE_SIZE = 1024 * 1024 * 250;
  //单例
  public static GlideDiskCache instance;

  /**
   * Created on the first build() and reused afterwards. If super.build() returns null it stays
   * null, and the next call tries again.
   */
  public DiskCache diskCache;

  public GlideDiskCache(Context context) {
    this(context, DISK_CACHE_NAME, DISK_CACHE_SIZE);
  }

  /**
   * Only the first context passed in is captured; later calls return the existing instance
   * whatever context they pass.
   */
  public static GlideDiskCache getInstance(Context context) {
    //双重检查
    if (instance == null) {
      synchronized (GlideDiskCache.class) {
        if (instance == null) {
          instance = new GlideDiskCache(context, DISK_CACHE_NAME, DISK_CACHE_SIZE);
        }
      }
    }
    return instance;
  }

  @Override
  public DiskCache build() {
    if(diskCache == null) {
      diskCache = super.build();
    }
    return diskCache;
  }

  public GlideDiskCache(Context context, int diskCacheSize) {
    this(context, DISK_CACHE_NAME, diskCacheSize);
  }

  public GlideDiskCache(final Context context, final String cacheName, int diskCacheSize) {
    super(new CacheDirectoryGetter() {
      @Override
      public File getCacheDirectory() {
        // Resolved when the factory asks for the directory, not at construction time. A null
        // cacheName uses the cache root itself.
        File cacheDirectory = context.getCacheDir();
        if (cacheDirectory == null) {
          return null;
        } else {
          return cacheName != null ? new File(cacheDirectory, cacheName) : cacheDirectory;
        }
      }
    }, diskCacheSize);
  }
}
