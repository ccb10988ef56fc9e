/*
 * Keeps per-user, per-status show counts in a named preferences store, mirrored by an in-memory
 * map, and resolves strings in the current app language. Reads take the larger of cached and
 * stored counts; increments add one to that read and write both.
 */
package com.didi.common.mapview.model

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import com.didi.sdk.map.language.LocaleCodeHolder
import java.util.Locale

const val LOCATION_STATUS_SP_NAME = "LocationStatusTipsShowCntSP"

// In-memory show counts, kept in step with the persisted ones
val showCountCache = mutableMapOf<String, Int>()

fun Context.getLocalizedString(@StringRes resId: Int): String? {
    return try {
        val config = Configuration(resources.configuration)
        config.setLocale(Locale.forLanguageTag(LocaleCodeHolder.getInstance().getCurrentLang()))
        createConfigurationContext(config).getString(resId)
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure falls back to the unlocalized resources.
        resources.getString(resId)
    }
}

fun LocationStatus.incrementShowCount(ctx: Context, uId: String): SharedPreferencesUtils {
    val sputils = SharedPreferencesUtils.getInstanceWithName(ctx, LOCATION_STATUS_SP_NAME)
    val count = getShowCount(ctx, uId) + 1
    // Key is separate per user and per status toString.
    val key = "${LOCATION_STATUS_SP_NAME}-${uId}-${this}"
    showCountCache[key] = count

    return sputils.putInt(key, count)
}

fun LocationStatus.getShowCount(ctx: Context, uId: String): Int {
    val sputils = SharedPreferencesUtils.getInstanceWithName(ctx, LOCATION_STATUS_SP_NAME)
    val key = "${LOCATION_STATUS_SP_NAME}-${uId}-${this}"
    val cache = showCountCache[key] ?: 0
    val sharedCount = sputils.getInt(key, 0)
    // E.g. cache 3, stored 2 gives 3; the store never lowers it.
    val ret = maxOf(cache, sharedCount)
    showCountCache[key] = ret

    return ret
}

@Suppress("unused")
fun LocationStatus.getShowCountAndIncrement(ctx: Context, uId: String): Int {
    val sputils = SharedPreferencesUtils.getInstanceWithName(ctx, LOCATION_STATUS_SP_NAME)
    try {
        return getShowCount(ctx, uId)
    } finally {
        // Runs after the return value is taken, so callers get the pre-increment count.
        incrementShowCount(ctx, uId)
    }
}
