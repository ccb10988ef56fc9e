package com.didi.tools.jvmti.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didichuxing.security.safecollector.WsgSecInfo

/**
 * 获取设备支持的 ABI 列表；SUPPORTED_ABIS 为空时退回主 ABI 和次要 ABI（如果存在）。
 * @return 一个包含设备支持的 ABI 的字符串数组。
 */
fun getSupportedAbis(): Array<String> {
    val abis: Array<String>
    // Fallback when SUPPORTED_ABIS is empty: CPU_ABI, plus CPU_ABI2 only when it is non-empty.
    if (Build.SUPPORTED_ABIS.isEmpty()) {
        abis =
                if (!TextUtils.isEmpty(Build.CPU_ABI2)) arrayOf(
                        Build.CPU_ABI,
                        Build.CPU_ABI2
                )
                else arrayOf(Build.CPU_ABI)
    } else {
        abis = Build.SUPPORTED_ABIS
    }
    return abis
}

fun isAbiBlocked(
        minSdk: Int,
        maxSdk: Int,
        requireAbi: String,
        context: Context,
): Boolean {
    // Returns true only when the SDK and ABI match, configuration is enabled, and
    // WsgSecInfo.getModel(context) is not in disabledPhoneModels.
    if (matchesSdkAndAbi(minSdk, maxSdk, requireAbi)) {
        if (ApolloConfiguration.isEnabled && !ApolloConfiguration.disabledPhoneModels.contains(
                        WsgSecInfo.getModel(
                                context
                        )
                )
        ) {
            return true
        }
    }
    return false
}

/**
 * 判断是否与 sdk 和 abi 匹配
 */
fun matchesSdkAndAbi(
        minSdk: Int,
        maxSdk: Int,
        requireAbi: String,
): Boolean {
    // Both bounds are inclusive, e.g. minSdk 24 and maxSdk 33 match API levels 24 through 33.
    return minSdk <= Build.VERSION.SDK_INT
            && maxSdk >= Build.VERSION.SDK_INT
            && getSupportedAbis().contains(requireAbi)
}
