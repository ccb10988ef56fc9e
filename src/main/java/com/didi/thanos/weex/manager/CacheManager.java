package com.didi.thanos.weex.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.thanos.weex.util.BundleLruCache;
import com.didi.thanos.weex.util.ConfigUtils;
import com.didi.thanos.weex.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class CacheManager {
    private Context mContext;

    private BundleLruCache mBundleCache;

    public CacheManager(@NonNull Context context) {
        mBundleCache = new BundleLruCache(6291456);
        mContext = context;
    }

    private String getBundleFromAsset(String url) {
        String fileName = url.substring("builtin://".length());
        AssetManager assetManager = ThanosManager.getInstance().getContext().getAssets();
        String bundleStr = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            byte[] bundleBytes = FileUtils.readStreamAsBytes(inputStream);
            ConfigUtils.descrypt(bundleBytes);
            bundleStr = new String(bundleBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bundleStr;
    }

    private String getBundleFromFile(String filePath,boolean needDescrypt) {
        File file = new File(filePath);
        String bundleStr = null;

        try {
            byte[] bundleBytes = FileUtils.readAsBytes(file);
            if (needDescrypt) {
                ConfigUtils.descrypt(bundleBytes);
            }
            bundleStr = new String(bundleBytes);
        } catch (Exception e) {
            bundleStr = null;
        }
        return bundleStr;
    }

    public void clearCache() {
        mBundleCache.evictAll();
    }

    public String getBundle(String url, String moduleId) {
        String bundleStr = mBundleCache.get(url);
        // An empty cached string counts as a miss and falls through to a disk read. The null URL
        // check comes only after the cache lookup.
        if (!TextUtils.isEmpty(bundleStr)) {
            return bundleStr;
        }

        if (url == null) {
            return null;
        }

        // The read lock is keyed by moduleId and pairs with the write lock DownloadService takes
        // per module code. A read therefore waits while a download or rollback of that module is
        // replacing its files.
        ReentrantReadWriteLock lock = FileLockManager.getInstance().getFileLock(moduleId);
        lock.readLock().lock();
        try {
            //bundle.js放在assets目录下
            if (url.startsWith("builtin://")) {
                bundleStr = getBundleFromAsset(url);
            }
            //url类型为page://path/file
            else if (url.startsWith("page://")) {
                int startIdx = "page://".length();
                bundleStr = getBundleFromFile(url.substring(startIdx), false);
            }
            //bundle.js放在其他秘钥存储的路径下
            else {
                bundleStr = getBundleFromFile(url, true);
            }
        } finally {
            lock.readLock().unlock();
        }

        // Only successful reads are cached, so a failed read is retried from disk on the next
        // call.
        if (null != bundleStr) {
            mBundleCache.put(url, bundleStr);
            return bundleStr;
        } else {
            return null;
        }
    }
}
