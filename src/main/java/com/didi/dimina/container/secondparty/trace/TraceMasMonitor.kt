package com.didi.dimina.container.secondparty.trace

import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didi.crossplatform.track.model.PerformanceItem
import com.didi.crossplatform.track.model.TrackConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina

/**
 * 性能信息采集类
 *
 * @param mina 小程序容器实例
 * @param appVersion 当前运行的Host小程序版本
 */
class TraceMasMonitor(
    val mina: DMMina,
    appVersion: String,
) {

    /**
     * The same config instance is handed to the tracker in init, and every page method below
     * rewrites its page (h), so it holds whichever page was set last.
     */
    val config = TrackConfig()
    private var tracker: PTracker

    init {
        config.moduleId = mina.getConfig().getLaunchConfig().getAppId()
        config.engineName = "XingHe"
        config.engineVersion = Dimina.getVersion()
        config.moduleVersion = appVersion
        // All config fields are assigned before the tracker is built from this config.
        tracker = PTracker(config)
    }

    /**
     * 记录Bundle下载结果
     *
     * @param duration 耗时[ms]
     */
    fun recordDownloadBundle(duration: Long) {
        tracker.trackEngine(
            EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, true, "", duration
        )
    }

    /**
     * 记录引擎初始化耗时
     *
     * @param duration 耗时[ms]
     */
    fun recordEngineInit(duration: Long) {
        tracker.trackEngine(
            EngineItem.CommonIndicator.ENGINE_INIT, true, "", duration
        )
    }

    /**
     * 异常上报
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    fun reportError(errorCode: String, errorMessage: String) {
        tracker.trackError("dmError", errorCode, errorMessage, null)
    }

    /**
     * 记录首屏渲染耗时，超过10秒的值不上报
     *
     * @param duration 耗时[ms]
     */
    fun recordFsRenderTime(duration: Long) {
        // The limit is 10 * 1000 = 10,000 ms and is inclusive: 10,000 is reported, while 10,001 is
        // dropped without notice.
        if (duration <= 10 * 1000L) {
            tracker.trackPerformance(PerformanceItem.CommonIndicator.FS_RENDER_TIME, duration)
        }
    }

    /**
     * 记录首屏渲染耗时
     *
     * @param path 页面路由
     * @param duration 耗时[ms]
     */
    fun recordPageFsRender(path: String, duration: Long) {
        // The path is set before delegating, so it is already on the config when the value is
        // tracked.
        config.subChannel = path
        recordFsRenderTime(duration)
    }

    /**
     * 记录页面交互耗时（包括JS执行、Native渲染过程总耗时），超过10分钟的值不上报
     *
     * @param path 页面路由
     * @param duration 耗时[ms]
     */
    fun recordInteractionTime(path: String, duration: Long) {
        // The path is updated even when the duration is dropped.
        config.subChannel = path
        // The limit is 10 * 60 * 1000 = 600,000 ms, also inclusive.
        if (duration <= 10 * 60 * 1000L) {
            tracker.trackPerformance(PerformanceItem.CommonIndicator.INTERACTION_TIME, duration)
        }
    }

    /**
     * 页面出口
     */
    fun reportPageExit(path: String?) {
        // The path may be null, which clears the page on the shared config before the exit is
        // tracked.
        config.subChannel = path
        tracker.onPageExit()
    }

    /**
     * 页面入口
     */
    fun reportPageEnter(pageUrl: String) {
        config.subChannel = pageUrl
        tracker.onPageEnter()
    }

    /**
     * 记录JS首屏执行耗时，超过10秒的值不上报
     *
     * @param path 页面路由
     * @param duration 耗时[ms]
     */
    fun recordJsFirstExecTime(path: String, duration: Long) {
        config.subChannel = path
        if (duration <= 10 * 1000L) {
            tracker.trackPerformance(PerformanceItem.CommonIndicator.JS_FIRST_EXEC_TIME, duration)
        }
    }

}
