/*
 * Resolves strings in the app's chosen language and counts how often each location-status tip was
 * shown per user. Counts live in SharedPreferences under the key
 * "LocationStatusTipsShowCntSP-<uId>-<status>" and are mirrored in an in-memory map; reads take
 * the larger of the two, so a count never goes down within a process.
 */
@file:JvmName("LocationStatusKt")

package com.didi.map.flow.scene

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import com.didi.nav.driving.common.util.SharedPreferencesUtils
import com.didi.sdk.map.language.LocaleCodeHolder
import java.util.Locale

fun Context.getStringEnhance(@StringRes resId: Int): String? {
    return try {
        var conf = resources.configuration
        conf = Configuration(conf)
        conf.setLocale(Locale.forLanguageTag(LocaleCodeHolder.getInstance().currentLang))
        createConfigurationContext(conf).getString(resId)
    } catch (e: Exception) {
        e.printStackTrace()
        // On any failure, falls back to the resources in their current locale.
        resources.getString(resId)
    }
}




const val tipsShowCntSpName = "LocationStatusTipsShowCntSP"

val tipsShowCounts: MutableMap<String, Int> = mutableMapOf()


fun LocationStatus.incrementTipsCnt(
    ctx: Context,
    uId: String
): SharedPreferencesUtils {
    val utils = SharedPreferencesUtils.getInstanceNamed(ctx, tipsShowCntSpName)
    val max = tipsSwCnt(ctx, uId) + 1
    val spName = "$tipsShowCntSpName-$uId-$this"
    tipsShowCounts[spName] = max
    return utils.putInt(spName, max)
}

fun LocationStatus.tipsSwCnt(
    ctx: Context,
    uId: String
): Int {
    val utils = SharedPreferencesUtils.getInstanceNamed(ctx, tipsShowCntSpName)
    val spName = "$tipsShowCntSpName-$uId-$this"
    return maxOf(
        tipsShowCounts[spName] ?: 0,
        utils.getIntOr(spName, 0)
    ).also {
        tipsShowCounts[spName] = it
    }
}

fun LocationStatus.tipsSwCntAndInc(
    ctx: Context,
    uId: String
): Int {
    SharedPreferencesUtils.getInstanceNamed(ctx, tipsShowCntSpName)
    try {
        return tipsSwCnt(ctx, uId)
    } finally {
        incrementTipsCnt(ctx, uId)
    }
}
