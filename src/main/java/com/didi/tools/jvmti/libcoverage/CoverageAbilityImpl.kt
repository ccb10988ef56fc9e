/*
 * Runs a periodic class-coverage report on its own background thread. init must run first: it sets
 * the interval, starts the "coverage" HandlerThread, opens the MMKV store and may clear it after
 * the version check. execute then schedules a runnable that, every interval, refills classList
 * through DataHandler.trackClasses and passes it with the MMKV store to
 * DataHandler.reportNewClasses. stop clears taskRunning, removes the pending runnable and quits
 * the thread's looper.
 */
package com.didi.tools.jvmti.libcoverage

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.didi.tools.jvmti.ability.Ability
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didi.tools.jvmti.report.CoreReporter
import com.didi.tools.jvmti.utils.Logger
import com.didi.tools.jvmti.utils.SpUtil
import com.didichuxing.security.safecollector.WsgSecInfo
import com.tencent.mmkv.MMKV

class CoverageAbilityImpl : Ability() {

    private val TAG = "jvmti_coverage"

    private lateinit var mmkv: MMKV
    private val MMKVID = "jvmti_coverage_cache"
    private var mContext: Context? = null

    private lateinit var handler: Handler
    private lateinit var myRunnable: Runnable
    /**
     * The 60000 ms default also works as a floor, because init keeps the larger of it and the
     * configured value: 30000 becomes 60000, while 120000 stays 120000.
     */
    private var interval: Long = 60000L
    var taskRunning = false
    /**
     * Each run reuses this list and clears it before DataHandler.trackClasses fills it again.
     */
    val classList = ArrayList<String>(40000)

    /**
     * 每次启动检测本地 cache 版本号（build_version_cache）
     * 如果与当前构建版本号（build_version）不一致，删除所有缓存并保存当前构建版本号
     */
    private fun checkVcodeAndCleanCache(context: Context) {
        val versionCode = ApolloConfiguration.versionCode
        val buildVersion = WsgSecInfo.appVersionCodeText(context)
        Logger.instance.debug(TAG, "build_version_cache -> $versionCode, real_build_version -> $buildVersion")
        if (versionCode != buildVersion) {
            Logger.instance.debug(TAG, "clean all mmkv cache....   put real buildVersion: $buildVersion")
            mmkv.clearAll()
            // 存更新版本号
            SpUtil.get(context).put("build_version", buildVersion)
        }
    }


    private fun getMMKVInstance(context: Context) {
        mmkv = try {
            MMKV.mmkvWithID(MMKVID)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            MMKV.initialize(context)
            MMKV.mmkvWithID(MMKVID)
        }
    }

    override fun execute() {
        super.execute()
        Logger.instance.debug(TAG, "coverage execute start...")
        taskRunning = true
        myRunnable = object : Runnable {
            override fun run() {
                // The flag is checked inside the run, so a run that starts after stop neither
                // reports nor schedules itself again.
                if (taskRunning) {
                    classList.clear()
                    DataHandler.trackClasses(classList)
                    DataHandler.reportNewClasses(classList, mmkv)
                    handler.postDelayed(this, interval)
                }
            }
        }
        handler.postDelayed(myRunnable, interval)
    }


    override fun init(context: Context) {
        Logger.instance.debug(TAG, "coverage init start...")
        CoreReporter.trackApmEvent(mapOf(CoreReporter.COVERAGE_STATE_KEY to CoreReporter.ENABLE_VALUE))
        interval = Math.max(ApolloConfiguration.coverageInterval, interval)
        mContext = context
        val handlerThread = HandlerThread("coverage")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        getMMKVInstance(context)
        checkVcodeAndCleanCache(context)
    }

    override fun stop() {
        super.stop()
        taskRunning = false
        handler.removeCallbacks(myRunnable)
        handler.looper.quitSafely()
    }
}
