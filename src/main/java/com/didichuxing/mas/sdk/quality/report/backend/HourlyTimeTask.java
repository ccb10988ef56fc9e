/*
 * Sets up a repeating task that refreshes the sync strategy and, when hourly events are enabled,
 * reports app usage, thread count and file-descriptor count as an "OMGHourly" event. The ODAT
 * tracking call then runs on each tick.
 */
package com.didichuxing.mas.sdk.quality.report.backend;

import android.annotation.TargetApi;

import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.mas.sdk.quality.report.backend.AppUsage.AppUsageCache;
import com.didichuxing.mas.sdk.quality.report.collector.ThreadCollector;
import com.didichuxing.mas.sdk.quality.report.threadpool.ScheduledTaskObject;
import com.didichuxing.mas.sdk.quality.report.utils.JsonUtil;
import com.didichuxing.omega.sdk.analysis.AsyncWorker;
import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.Map;

public class HourlyTimeTask {
    @TargetApi(9)
    public static void scheduleHourly() {
        // Initial delay 0 means the first report runs as soon as this is called, then repeats
        // every MASConfig.hourlyInterval.
        ScheduledTaskObject.getInstance().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on every tick even when hourly events are disabled.
                SyncStrategy.refresh();
                if (MASConfig.hourlyEventEnabled) {
                    Event event = new Event("OMGHourly");
                    Map<String, Object> usage = AppUsageCache.getUsageMap();
                    // The app_usage attribute is left out entirely when there is no usage data.
                    if (usage != null && !usage.isEmpty()) {
                        event.putAttr("app_usage", JsonUtil.mapToJson(usage));
                    }
                    event.putAttr("thread_count", ThreadCollector.getThreadCount());
                    event.putAttr("fd_count", ThreadCollector.getFdList().size());
                    Tracker.trackEvent(event);
                }
                AsyncWorker.trackODAT();
            }
        }, 0L, MASConfig.hourlyInterval);
    }
}
