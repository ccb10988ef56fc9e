/*
 * Gives each uid a repeatable number from 1 to 1000 for each calendar day, taken from a SHA-256
 * hash of the uid and date, so that about 0.5% of days land in the special range 1..5. Values live
 * in a concurrent in-memory map keyed uid_date and are mirrored into SharedPreferences. init must
 * run first to load stored values and drop entries more than 30 days old; before init, values are
 * computed and cached in memory only.
 */
package com.didi.flp.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object DailyRandomService {

    private val BUCKET_COUNT = 1000  // bucket count
    private val SPECIAL_MIN = 1
    private val SPECIAL_MAX = 5  // special range
    private val NORMAL_MIN = 6  // normal range min

    private val SPECIAL_RATIO = 0.005  // 0.5% hit special
    private val NORMAL_MIN_SPECIAL = 1

    private var appContext: Context? = null
    // local cache
    private val dailyCache = ConcurrentHashMap<String, Int>()
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so the singleton holds no
        // Activity.
        appContext = context.applicationContext
        prefs = context.getSharedPreferences("daily_random_cache", Context.MODE_PRIVATE)

        loadCacheFromPrefs()
        pruneOldEntries()
    }

    /**
     * A new formatter is created on every access because SimpleDateFormat is not thread-safe;
     * dates use the default locale in yyyy-MM-dd form.
     */
    private val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun getValueForDate(
        uid: String,
        date: String = getToday(),
        forceRefresh: Boolean = false
    ): Int {
        val key = buildKey(uid, date)
        // forceRefresh skips the cache, but the hash recomputes the same value for the same uid
        // and date.
        if (!forceRefresh) {
            dailyCache[key]?.let {
                return it
            }
        }
        val value = computeValue(uid, date)
        dailyCache[key] = value
        saveValue(key, value)
        return value
    }

    fun hasTodayValue(uid: String): Boolean {
        val key = buildKey(uid, getToday())
        // Checks memory only and never computes a value.
        return dailyCache.containsKey(key)
    }

    fun getValuesForDates(uid: String, dates: List<String>): Map<String, Int> {
        return dates.associateWith { date ->
            getValueForDate(uid, date)
        }
    }

    fun getRecentValues(uid: String, count: Int = 30): Map<String, Int> {
        // Matching entries come in the map's iteration order, not by date, so take(count) picks an
        // arbitrary subset; the returned keys lose the uid_ prefix.
        return dailyCache.entries
            .filter { it.key.startsWith("${uid}_") }
            .take(count)
            .associate { it.key.removePrefix("${uid}_") to it.value }
    }

    fun precompute(uid: String, days: Int = 7) {
        val calendar = Calendar.getInstance()
        // The date is advanced before each lookup, so days = 7 fills tomorrow through seven days
        // ahead, not today.
        repeat(days) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val date = formatDate(calendar.time)
            getValueForDate(uid, date)
        }
    }


    private fun getToday(): String = formatDate(Date())

    private fun formatDate(date: Date): String = dateFormat.format(date)

    private fun buildKey(uid: String, date: String): String {
        return "${uid}_${date}"
    }

    private fun computeValue(uid: String, date: String): Int {
        // hash
        val input = "$uid:$date:salt_v1.0"
        val hash = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray())

        // bytes mod
        val hashInt = BigInteger(1, hash).remainder(BigInteger.valueOf(1_000_000))
            .toInt()

        // map to 1-1000
        val specialThreshold = (1_000_000 * SPECIAL_RATIO).toInt()

        // For example, residue 12 gives 12 % 5 + 1 = 3, residue 5000 gives 0 % 995 + 6 = 6, and
        // residue 999999 gives 994999 % 995 + 6 = 1000.
        return if (hashInt < specialThreshold) {
            // special
            (hashInt % SPECIAL_MAX) + SPECIAL_MIN
        } else {
            // normal
            ((hashInt - specialThreshold) % (1000 - SPECIAL_MAX)) + NORMAL_MIN
        }
    }

    private fun saveValue(key: String, value: Int) {
        // Does nothing until init has set prefs.
        prefs?.edit()?.putInt(key, value)?.apply()
    }


    private fun loadCacheFromPrefs() {
        val prefs = appContext?.getSharedPreferences("daily_random_cache", Context.MODE_PRIVATE)
        prefs?.all?.let { all ->
            all.forEach { (key, value) ->
                if (value is Int) {
                    dailyCache[key] = value
                }
            }
        }
    }

    private fun pruneOldEntries() {
        val today = dateFormat.parse(getToday()) ?: return
        val threshold = 30

        val editor = prefs?.edit()
        dailyCache.entries.removeIf { entry ->
            val dateStr = entry.key.substringAfter("_")
            val stale = try {
                val date = dateFormat.parse(dateStr)
                // Counts whole days between today and the entry's date. Only entries more than 30
                // days old are stale, so precomputed future dates stay, and keys whose date part
                // fails to parse are removed too.
                date != null && (today.time - date.time) / (1000 * 60 * 60 * 24) > threshold
            } catch (e: Exception) {
                true
            }
            // Stale keys are also removed from storage, in one batch applied after the scan.
            if (stale) editor?.remove(entry.key)
            stale
        }
        editor?.apply()
    }

    fun clearCache() {
        // Clears memory only, so stored values come back on the next init.
        dailyCache.clear()
    }

    data class CacheStats(
        val totalEntries: Int,
        val specialCount: Int,
        val cacheSize: Int
    ) {
        val specialRatio: Double
            get() = if (totalEntries > 0) specialCount.toDouble() / totalEntries else 0.0
    }

    fun getCacheStats(): CacheStats {
        val entries = dailyCache.size
        val specialCount = dailyCache.values.count { it in SPECIAL_MIN..SPECIAL_MAX }

        return CacheStats(
            totalEntries = entries,
            specialCount = specialCount,
            cacheSize = dailyCache.size
        )
    }
}
