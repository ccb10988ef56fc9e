/*
 * Collects one page's records in mutable fields. Other code fills them through the record and put
 * methods, or by adding to the lists and maps that the getters hand out, because the getters
 * return the live collections and not copies. setUrl derives the query parameters from the page
 * URL, and recordPageStart derives the web view load delay from the TimeRecord clock, which must
 * be set before the page starts. Only hitCount is atomic; the other collections and the override
 * counter are plain HashMap, ArrayList and int, with no locking.
 */
package com.didi.onehybrid.devmode;

import com.didi.onehybrid.jsbridge.InvokeMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What one page's run recorded: timings, the URLs it loaded and from where, and its bridge
 * calls. Serializable so the dev-mode page can show it.
 */
public class FusionRuntimeInfo implements Serializable {

    private final RenderInfo renderInfo = new RenderInfo();
    private final PerformanceInfo performanceInfo = new PerformanceInfo();
    private final PageInfo pageInfo = new PageInfo();
    private final TimeRecord timeRecord = new TimeRecord();
    /**
     * Handed out as the same AtomicInteger, so callers count on it directly and concurrent
     * increments are not lost.
     */
    private final AtomicInteger hitCount = new AtomicInteger();
    private final HashMap<String, Object> performanceExtras = new HashMap<>();
    private final HashMap<String, Object> businessInfo = new HashMap<>();
    /**
     * Query parameters of the latest setUrl only; each call replaces them.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Insertion-ordered, so a listing shows the bundle files in the order they were recorded.
     */
    private final LinkedHashMap<String, HashMap<String, String>> offlineBundleFiles = new LinkedHashMap<>();
    private final ArrayList<String> offlineUrls = new ArrayList<>();
    private final ArrayList<String> fileCacheUrls = new ArrayList<>();
    private final ArrayList<String> httpUrls = new ArrayList<>();
    private final ArrayList<String> cdnUrls = new ArrayList<>();
    private final ArrayList<String> fileCacheRes = new ArrayList<>();
    private final ArrayList<String> activeCacheRes = new ArrayList<>();
    private final ArrayList<String> rejectedUrls = new ArrayList<>();
    /**
     * Keyed by trace id in insertion order; a second error for the same id replaces the code but
     * keeps its first position.
     */
    private final LinkedHashMap<String, String> bridgeErrors = new LinkedHashMap<>();
    private final ArrayList<String> bridgeCalls = new ArrayList<>();
    private final ArrayList<String> callbackData = new ArrayList<>();
    /**
     * Plain int incremented with ++, so concurrent calls can lose counts.
     */
    private int urlOverrideCount;

    public RenderInfo getRenderInfo() {
        return renderInfo;
    }

    public PerformanceInfo getPerformanceInfo() {
        return performanceInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public TimeRecord getTimeRecord() {
        return timeRecord;
    }

    public AtomicInteger getHitCount() {
        return hitCount;
    }

    public Map<String, Object> getPerformanceExtras() {
        return performanceExtras;
    }

    public Map<String, Object> getBusinessInfo() {
        return businessInfo;
    }

    /** Puts a value into the business info, where the page's reports read it. */
    public void put(String key, Object value) {
        // An existing key is overwritten.
        businessInfo.put(key, value);
    }

    /** The page URL being loaded; its query parameters become readable with getParam. */
    public void setUrl(String url) {
        renderInfo.url = url;
        params.clear();
        // Everything after the first '?' is parsed; for "a/b?x=1" q is 3 and "x=1" goes to
        // Util.parseQuery. A null URL, or one without '?', leaves the map empty, since it was just
        // cleared.
        int q = url == null ? -1 : url.indexOf('?');
        if (q != -1) {
            params.putAll(com.didi.onehybrid.util.Util.parseQuery(url.substring(q + 1)));
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public void recordPageStart(String url) {
        pageInfo.url = url;
        pageInfo.startTime = System.currentTimeMillis();
        // Only a positive loadUrlTime yields a delay: loadUrl at 1000 and page start at 1350 give
        // 350. Otherwise the earlier value stays, which is -1 if none was ever computed.
        if (timeRecord.loadUrlTime > 0) {
            pageInfo.webViewLoadTime = pageInfo.startTime - timeRecord.loadUrlTime;
        }
    }

    public void recordUrlOverride() {
        urlOverrideCount++;
    }

    public int getUrlOverrideCount() {
        return urlOverrideCount;
    }

    public void recordRejectedUrl(String url) {
        rejectedUrls.add(url);
    }

    public List<String> getRejectedUrls() {
        return rejectedUrls;
    }

    public void recordCallbackData(String tag, String data) {
        // Stored as one string, so tag "ok" with data "{}" becomes "ok: {}".
        callbackData.add(tag + ": " + data);
    }

    public List<String> getCallbackData() {
        return callbackData;
    }

    /** A bridge call failed with the given code (400 no method, 401 bad call, 403 no module). */
    public void recordBridgeError(String traceId, String errorCode) {
        // String.valueOf turns a null trace id into the key "null", so all errors without an id
        // share that one entry.
        bridgeErrors.put(String.valueOf(traceId), errorCode);
    }

    /** A bridge call was made. */
    public void recordBridgeCall(InvokeMessage message) {
        // Stored as module and function joined by a dot, e.g. "ui" and "toast" give "ui.toast"; a
        // null message throws NullPointerException.
        bridgeCalls.add(message.getModuleName() + "." + message.getFunctionName());
    }

    public Map<String, String> getBridgeErrors() {
        return bridgeErrors;
    }

    public List<String> getBridgeCalls() {
        return bridgeCalls;
    }

    public Map<String, HashMap<String, String>> getOfflineBundleFiles() {
        return offlineBundleFiles;
    }

    public List<String> getOfflineUrls() {
        return offlineUrls;
    }

    public List<String> getFileCacheUrls() {
        return fileCacheUrls;
    }

    public List<String> getHttpUrls() {
        return httpUrls;
    }

    public List<String> getCdnUrls() {
        return cdnUrls;
    }

    public List<String> getFileCacheRes() {
        return fileCacheRes;
    }

    public List<String> getActiveCacheRes() {
        return activeCacheRes;
    }

    /** Page timings, from the page's performance data and the container's own clocks (ms). */
    public static class RenderInfo implements Serializable {
        /**
         * Package-private so setUrl in the outer class writes it directly.
         */
        String url;
        /**
         * Starts at -1 to mark it unset, whereas every other timing starts at 0.
         */
        private long pageOnCreateTime = -1;
        private long webviewCreateTime;
        private long assemblerInitCost;
        private long wvInitStartTime;
        private long wvLoadRequestStartTime;
        private long lookupTime;
        private long dnsTime;
        private long tcpTime;
        private long requestTime;
        private long responseTime;
        private long domLoadTime;
        private long jsTime;
        private long resLoadTime;
        private long firstScreenTime;
        private long loadFinishTime;

        public String getUrl() { return url; }
        public long getPageOnCreateTime() { return pageOnCreateTime; }
        public void setPageOnCreateTime(long v) { pageOnCreateTime = v; }
        public long getWebviewCreateTime() { return webviewCreateTime; }
        public void setWebviewCreateTime(long v) { webviewCreateTime = v; }
        public long getAssemblerInitCost() { return assemblerInitCost; }
        public void setAssemblerInitCost(long v) { assemblerInitCost = v; }
        public long getWvInitStartTime() { return wvInitStartTime; }
        public void setWvInitStartTime(long v) { wvInitStartTime = v; }
        public long getWvLoadRequestStartTime() { return wvLoadRequestStartTime; }
        public void setWvLoadRequestStartTime(long v) { wvLoadRequestStartTime = v; }
        public long getLookupTime() { return lookupTime; }
        public void setLookupTime(long v) { lookupTime = v; }
        public long getDnsTime() { return dnsTime; }
        public void setDnsTime(long v) { dnsTime = v; }
        public long getTcpTime() { return tcpTime; }
        public void setTcpTime(long v) { tcpTime = v; }
        public long getRequestTime() { return requestTime; }
        public void setRequestTime(long v) { requestTime = v; }
        public long getResponseTime() { return responseTime; }
        public void setResponseTime(long v) { responseTime = v; }
        public long getDomLoadTime() { return domLoadTime; }
        public void setDomLoadTime(long v) { domLoadTime = v; }
        public long getJsTime() { return jsTime; }
        public void setJsTime(long v) { jsTime = v; }
        public long getResLoadTime() { return resLoadTime; }
        public void setResLoadTime(long v) { resLoadTime = v; }
        public long getFirstScreenTime() { return firstScreenTime; }
        public void setFirstScreenTime(long v) { firstScreenTime = v; }
        public long getLoadFinishTime() { return loadFinishTime; }
        public void setLoadFinishTime(long v) { loadFinishTime = v; }

        /** Whole load, fetch start to load event. */
        public long getLoadTotal() { return loadFinishTime; }
        /**
         * Several getters return the same field under a second name: getResponseTotal and
         * getContentTransferTime both return responseTime, and getDomParseTime returns
         * domLoadTime.
         */
        public long getDnsTotal() { return dnsTime; }
        public long getFirstByteTime() { return requestTime; }
        public long getResponseTotal() { return responseTime; }
        /** Time spent in the page: first screen. */
        public long getRenderTime() { return firstScreenTime; }
        /** Time spent by the container before the page started. */
        public long getNativeCostTime() { return webviewCreateTime + assemblerInitCost; }
        public long getRedirectAndCacheTime() { return lookupTime; }
        public long getContentTransferTime() { return responseTime; }
        public long getDomParseTime() { return domLoadTime; }
        public long getSyncJsExecuteTime() { return jsTime; }
        public long getResourceLoadTime() { return resLoadTime; }
        /**
         * Sum of DOM parse and synchronous script time: 120 + 80 gives 200 ms.
         */
        public long getDomReadyTime() { return domLoadTime + jsTime; }
    }

    /**
     * Plain holder: setters store values as given and nothing here derives or checks them.
     */
    public static class PerformanceInfo implements Serializable {
        private long webViewCreateDuration;
        private long assembleDuration;
        private long assembleStartTime;

        public long getWebViewCreateDuration() { return webViewCreateDuration; }
        public void setWebViewCreateDuration(long v) { webViewCreateDuration = v; }
        public long getAssembleDuration() { return assembleDuration; }
        public void setAssembleDuration(long v) { assembleDuration = v; }
        public long getAssembleStartTime() { return assembleStartTime; }
        public void setAssembleStartTime(long v) { assembleStartTime = v; }
    }

    public static class PageInfo implements Serializable {
        String url;
        /**
         * Wall-clock ms from System.currentTimeMillis; TimeRecord.loadUrlTime must use the same
         * clock for webViewLoadTime to mean anything.
         */
        long startTime;
        /**
         * Written only by recordPageStart, and left at -1 until a load time has been recorded.
         */
        long webViewLoadTime = -1;

        public String getUrl() { return url; }
        /** From loadUrl to the page's start, or -1. */
        public long getWebViewLoadTime() { return webViewLoadTime; }
    }

    public static class TimeRecord implements Serializable {
        /**
         * 0 means loadUrl was not recorded, and recordPageStart then skips the delay.
         */
        long loadUrlTime;

        public void setLoadUrlTime(long time) { loadUrlTime = time; }
        public long getLoadUrlTime() { return loadUrlTime; }
    }
}
