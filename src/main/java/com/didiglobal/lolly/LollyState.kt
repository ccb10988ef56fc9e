/*
 * Holds one immutable snapshot of the remote HTTP DNS settings and builds it from an Apollo
 * toggle. parse reads the toggle's experiment in three independent groups: core hosts, then IPv6
 * and bug report, then the common switch, TTL and buffer values. Each group is wrapped, so a
 * failure logs an error and keeps defaults only for the fields not yet assigned. Host lists arrive
 * as JSON array strings and are parsed by getHostSet. same compares two snapshots field by field,
 * using order-insensitive host sets, so a caller can tell whether a refreshed config differs from
 * the current one.
 */
package com.didiglobal.lolly

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didiglobal.lolly.utils.Logger
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException

/**
 * Times are the raw integers from the experiment; parse puts a lower bound only on
 * coreHostsInterval (60) and forceAbandonTTL (86400).
 */
class LollyState(
    // 预解析的域名集合
    val preHosts: Set<String>,
    // 核心域名集合
    val coreHosts: Set<String>,
    // 核心域名请求间隔
    val coreHostsInterval: Int,
    // ipv6开关
    val ipv6Enable: Boolean,
    // bug收集开关
    val bugReport: Boolean,
    // 黑名单
    val ipv6BlackHosts: Set<String>,
    // http dns总开关
    val httpdnsEnable: Boolean,
    // 缓存强制淘汰时间
    val forceAbandonTTL: Int,
    // 缓存最小有效时间
    val minTTL: Int,
    // 缓存能否延期
    val extendTTL: Boolean,
    // 补偿查询一次所隔间隔
    val bufferTime: Int,
    // 补偿查询次数
    val bufferCount: Int
) {
    /**
     * IPv6 permission is just the ipv6Enable switch; Lolly.sortAddresses checks the blacklist
     * separately.
     */
    fun isPermit(): Boolean {
        return ipv6Enable
    }

    /**
     * Prints set sizes rather than contents, which keeps the logged line short and leaves host
     * names out of it.
     */
    override fun toString(): String {
        return "preHosts.size=${preHosts.size} coreHosts.size=${coreHosts.size} coreHostsInterval=$coreHostsInterval ipv6Enable=$ipv6Enable bugReport=$bugReport ipv6BlackHosts.size=${ipv6BlackHosts.size} httpdnsEnable=$httpdnsEnable forceAbandonTTL=$forceAbandonTTL minTTL=$minTTL extendTTL=$extendTTL bufferTime=$bufferTime bufferCount=$bufferCount"
    }

    companion object {
        private var TAG = "LollyState"

        /**
         * Declared as an extension inside the companion, so a caller needs it in scope or imported
         * to write a.same(b). Host sets compare by membership only, so [a,b] and [b,a] count as
         * the same.
         */
        fun LollyState.same(other: LollyState): Boolean {
            return isSameHostSet(preHosts, other.preHosts) && isSameHostSet(
                coreHosts,
                other.coreHosts
            ) && coreHostsInterval == other.coreHostsInterval &&
                    ipv6Enable == other.ipv6Enable && bugReport == other.bugReport && isSameHostSet(
                ipv6BlackHosts,
                other.ipv6BlackHosts
            ) && httpdnsEnable == other.httpdnsEnable &&
                    forceAbandonTTL == other.forceAbandonTTL && minTTL == other.minTTL && extendTTL == other.extendTTL &&
                    bufferTime == other.bufferTime && bufferCount == other.bufferCount
        }

        @JvmStatic
        fun parse(config: LollyConfig): LollyState {
            // The toggle and experiment lookups sit outside the try blocks below, so an exception
            // there propagates out of parse.
            val toggle = Apollo.getToggle(config.apolloName)
            // 开关
            val debugExperiment = toggle.getExperiment()
            // Stays true unless the common group reads an enable value other than 1.
            var enable = true

            // core
            var coreHosts: Set<String> = LinkedHashSet()
            // If core_hosts parses but loop_interval throws, coreHosts keeps the parsed set while
            // the interval stays 180; a JSON error in core_hosts leaves both at defaults. Example:
            // loop_interval 30 becomes 60.
            val coreHostsInterval = kotlin.run {
                var coreHostsInterval = 180
                try {
                    coreHosts = getHostSet(debugExperiment, "core_hosts")
                    coreHostsInterval = debugExperiment.getIntParam(
                        "loop_interval", 180
                    ).coerceAtLeast(60)
                } catch (e: Throwable) {
                    Logger.error(TAG, "coreApollo parse error", e)
                }
                coreHostsInterval
            }

            // blackHosts
            var ipv6BlackHosts: Set<String> = LinkedHashSet()
            var bugReport = true
            // Keys are read in order, so an exception skips the later ones: a failure on
            // ipv6_enable leaves bugReport true and the blacklist empty. bugReport stays true only
            // on such a failure; a missing key reads as 0 and turns it off.
            val ipv6Enable = kotlin.run {
                var ipv6Enable = false
                try {
                    ipv6Enable = debugExperiment.getIntParam(
                        "ipv6_enable", 0
                    ) == 1
                    bugReport = debugExperiment.getIntParam(
                        "bug_report", 0
                    ) == 1
                    ipv6BlackHosts = getHostSet(debugExperiment, "ipv6_black_hosts")
                } catch (e: Throwable) {
                    Logger.error(TAG, "blackApollo parse error", e)
                }
                ipv6Enable
            }

            var force_abandon_ttl = 691200 //8天
            var min_ttl = 180
            var extend_ttl = true
            var buffer_time = 10
            var buffer_count = 15
            // runCatching keeps assignments made before a failure. For example, a bad min_ttl
            // leaves enable and force_abandon_ttl as read but min_ttl, extend_ttl and both buffer
            // values at defaults. A force_abandon_ttl below 86400 is raised to 86400, while
            // min_ttl, buffer_time and buffer_count have no bounds.
            kotlin.run {
                kotlin.runCatching {
                    enable =
                        debugExperiment.getIntParam("enable", 1) == 1
                    force_abandon_ttl = debugExperiment.getIntParam(
                        "force_abandon_ttl",
                        force_abandon_ttl
                    ).coerceAtLeast(86400)
                    min_ttl = debugExperiment.getIntParam(
                        "min_ttl",
                        min_ttl
                    )
                    extend_ttl = debugExperiment.getIntParam(
                        "extend_ttl",
                        1
                    ) == 1
                    buffer_time = debugExperiment.getIntParam(
                        "buffer_time",
                        buffer_time
                    )
                    buffer_count = debugExperiment.getIntParam(
                        "buffer_count",
                        buffer_count
                    )
                }.onFailure {
                    Logger.error(TAG, "commonApollo parse error", it)
                }
            }
            // preHosts are copied from config.original_hosts rather than read from the experiment.
            return LollyState(
                config.original_hosts.toSet(),
                coreHosts,
                coreHostsInterval,
                ipv6Enable,
                bugReport,
                ipv6BlackHosts,
                enable,
                force_abandon_ttl,
                min_ttl,
                extend_ttl,
                buffer_time,
                buffer_count
            )
        }

        /**
         * Turns a JSON array string such as ["a.com","b.com"] into an insertion-ordered set. An
         * empty or missing value gives an empty set, duplicates collapse, and malformed JSON
         * throws JSONException to the caller.
         */
        @Throws(JSONException::class)
        fun getHostSet(
            debugExperiment: IExperiment,
            key: String
        ): Set<String> {
            val result = LinkedHashSet<String>()
            val coreStr =
                debugExperiment.getStringParam(key, "")
            if (coreStr.isEmpty()) {
                return result
            }
            val coreHostsArray = JSONArray(coreStr)
            for (index in 0 until coreHostsArray.length()) {
                val host = coreHostsArray.optString(index, "")
                result.add(host)
            }
            return result
        }

        /**
         * Equal sizes plus every element of set1 found in set2 means equal contents, whatever the
         * order or set type. Example: {a,b} against {b,c} passes the size check but fails on a.
         */
        fun isSameHostSet(
            set1: Set<String>,
            set2: Set<String>
        ): Boolean {
            if (set1.size != set2.size) {
                return false
            } else {
                set1.forEach {
                    if (!set2.contains(it)) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
