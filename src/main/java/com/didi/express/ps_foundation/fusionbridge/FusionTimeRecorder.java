/*
 * Collects timestamps from SystemClock.elapsedRealtime and resource counts as a page loads. report
 * then turns them into intervals and sends a single Omega event. A zero timestamp means that step
 * was never recorded, and any interval missing one of its ends is sent as -1.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Times one web page's load (create, loadUrl, page started, page finished) and counts where its
 * resources came from (cache, offline package, network); report sends it once as an event.
 */
public class FusionTimeRecorder {

    public static final String EVENT = "fusion_page_load_time";

    private final String url;
    private final boolean isNew;
    private long createTime;
    private long loadUrlTime;
    private long pageStartedTime;
    private long pageFinishedTime;
    private int cacheCount;
    private int offlineCount;
    private int networkCount;
    private boolean reported;

    public FusionTimeRecorder(String url, boolean isNew) {
        this.url = url;
        this.isNew = isNew;
    }

    public void recordCreate() {
        createTime = SystemClock.elapsedRealtime();
    }

    public void recordLoadUrl() {
        loadUrlTime = SystemClock.elapsedRealtime();
    }

    public void recordPageStarted() {
        // Only the first page start counts, so later starts do not move it; the finish time below
        // is overwritten on each call instead.
        if (pageStartedTime == 0) {
            pageStartedTime = SystemClock.elapsedRealtime();
        }
    }

    public void recordPageFinished() {
        pageFinishedTime = SystemClock.elapsedRealtime();
    }

    public void recordCacheHit(Uri resource, boolean hit) {
        if (hit) {
            cacheCount++;
        }
    }

    public void recordOfflineHit(Uri resource, boolean hit) {
        if (hit) {
            offlineCount++;
        }
    }

    public void recordNetworkLoad(Uri resource, boolean load) {
        if (load) {
            networkCount++;
        }
    }

    /** Sends the timings of the first finished load; later calls send nothing. */
    public void report(Context context) {
        // Nothing is sent until a page has finished; after one send the flag blocks every later
        // call, even if the page finishes again.
        if (reported || pageFinishedTime == 0) {
            return;
        }
        reported = true;
        Map<String, Object> values = new HashMap<>();
        values.put("url", url);
        values.put("version", isNew ? "new" : "old");
        // With create 1000, loadUrl 1050, start 1200 and finish 1800 ms, the event carries
        // create_to_load 50, load_to_start 150, start_to_finish 600 and total 800.
        values.put("create_to_load", loadUrlTime > 0 && createTime > 0 ? loadUrlTime - createTime : -1);
        values.put("load_to_start", pageStartedTime > 0 && loadUrlTime > 0 ? pageStartedTime - loadUrlTime : -1);
        values.put("start_to_finish", pageStartedTime > 0 ? pageFinishedTime - pageStartedTime : -1);
        values.put("total", createTime > 0 ? pageFinishedTime - createTime : -1);
        values.put("cache_count", cacheCount);
        values.put("offline_count", offlineCount);
        values.put("network_count", networkCount);
        Omega.trackEvent(EVENT, values);
    }
}
