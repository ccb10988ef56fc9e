/*
 * Stores the domain suffix in shared preferences under one key and keeps a process-wide copy in a
 * volatile field, so later reads skip the preferences. Writes go through setDomainSuffix, which
 * rejects empty values, then persistDomainSuffix, which updates the cache only when the save
 * succeeds. Reads return the cache when it is non-empty and otherwise consult preferences with a
 * caller-supplied default.
 */
package com.didiglobal.domainservice;

import android.content.Context;
import android.text.TextUtils;

import com.didiglobal.domainservice.utils.ELog;
import com.didiglobal.domainservice.utils.SharedPrefUtil;

public class DomainStore {

    public static final String DEFAULT_SUFFIX = "g";
    public static final String KEY_DOMAIN_SUFFIX = "global_sp_key_domain_suffix";
    /**
     * Null or empty means nothing cached yet; a value equal to the default passed to
     * getDomainSuffix is never stored here.
     */
    public static volatile String cachedSuffix;

    /**
     * 写入域名后缀并缓存
     */
    public static boolean persistDomainSuffix(final Context context, final String domainSuffix) {
        boolean result = SharedPrefUtil.save(context, KEY_DOMAIN_SUFFIX, domainSuffix);
        if (result) {
            cachedSuffix = domainSuffix;
        }
        return result;
    }

    /**
     * 读取缓存的域名后缀
     */
    public static String getDomainSuffix(final Context context) {
        return getDomainSuffix(context, DEFAULT_SUFFIX);
    }

    /**
     * read domain suffix value from shared preferences
     */
    public static String getDomainSuffix(final Context context, String defaultSuffix) {
        if (!TextUtils.isEmpty(cachedSuffix)) {
            return cachedSuffix;
        }

        Object envObj = SharedPrefUtil.get(context, KEY_DOMAIN_SUFFIX, defaultSuffix);
        if (envObj instanceof String) {
            String suffix = (String) envObj;
            // A value equal to the default is returned but not cached; e.g. with default "g" and a
            // stored "g", every call reads preferences again.
            if (!suffix.equals(defaultSuffix)) {
                cachedSuffix = suffix;
            }
            return suffix;
        }
        // Returned when the stored value is not a String.
        return "";
    }

    /**
     * 是否已经有域名后缀
     */
    public static boolean hasDomainSuffix(final Context context) {
        // With an empty default, the result is true only if the cache or the stored value is
        // non-empty.
        return !TextUtils.isEmpty(getDomainSuffix(context, ""));
    }

    /**
     * 设置域名后缀
     */
    public static boolean setDomainSuffix(final Context context, final String domainSuffix) {
        if (TextUtils.isEmpty(domainSuffix)) {
            ELog.log("Invalid cache domain suffix value " + domainSuffix);
            return false;
        }
        return persistDomainSuffix(context, domainSuffix);
    }
}
