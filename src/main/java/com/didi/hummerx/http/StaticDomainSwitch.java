/*
 * Decides whether a request should use the static fallback domain and counts failures of those
 * requests to pause the fallback. init2 stores the config and the enabled flag; isStaticDomain is
 * then true only when enabled, not cooling and the api is listed in the config. onRequestFailed
 * reports each failure through the tracker and keeps the timestamps that fall inside the failure
 * window. Once maxFailures of them fall inside it, a cooling period starts during which
 * isStaticDomain returns false. All of this state lives in one shared instance.
 */
package com.didi.hummerx.http;

import androidx.annotation.NonNull;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 静态Http域名降级开关。
 */
public class StaticDomainSwitch {

    /**
     * Holder's instance is created when Holder is first used, which is the first getInstance call.
     */
    public static class Holder {
        public static StaticDomainSwitch instance = new StaticDomainSwitch();
    }

    public static StaticDomainSwitch getInstance() {
        return Holder.instance;
    }

    public Logger logger = LoggerFactory.getLogger("StaticDomainSwitch");

    public StaticDomainConfig domainConfig;
    public StaticDomainTracker tracker = new DefaultStaticDomainTracker();
    /**
     * Epoch-millisecond times of recent failures, pruned to the failure window on each failure
     * counted outside cooling.
     */
    public List<Long> failureTimestamps = new ArrayList<>();
    public boolean enabled = false; // 是否开启功能
    /**
     * Zero means no cooling has started; since the current time is far past 0 plus the interval,
     * isCooling is then false.
     */
    public long coolingStartTime = 0; // 冷却开始时间

    private StaticDomainSwitch() {
    }

    /**
     * A null config is replaced by a fresh StaticDomainConfig whose apiMap is null, so no api
     * matches until its apis are set; failure timestamps and cooling start are not reset.
     */
    public void init2(@NonNull StaticDomainConfig config, boolean enabled) {
        logger.info("init(), domainConfig=" + config + ",enable=" + enabled);
        if (config != null) {
            this.domainConfig = config;
        } else {
            this.domainConfig = new StaticDomainConfig();
        }
        this.enabled = enabled;
    }

    /**
     * 是否是静态化域名接口。
     *
     * @param api 接口（可以包括相对路径或域名+相对路径）。
     */
    public boolean isStaticDomain(@NonNull String api) {
        boolean cooling = isCooling();
        boolean staticDomainApi = domainConfig != null && enabled &&
                !cooling &&
                isStaticDomainApi(api);
        logger.debug("isStaticDomain="+staticDomainApi+", apiName="+api);
        return staticDomainApi;
    }

    /**
     * 是否冷却时间。
     *
     * @return true为冷却时间。
     */
    public final boolean isCooling() {
        long now = System.currentTimeMillis();
        // Example: with coolingStartTime 1000000 and the default 600000 ms, any time before
        // 1600000 counts as cooling. A disabled or unconfigured switch never reports cooling.
        return domainConfig != null && enabled && now < (coolingStartTime + domainConfig.getFailureCoolingInterval());
    }

    /**
     * 是否在静态接口域名列表。
     */
    public final boolean isStaticDomainApi(String api) {
        return null != domainConfig ? domainConfig.containsApi(api) : false;
    }

    /**
     * 移除已过期的异常时间戳集合。
     */
    public final void removeExpiredFailures(long outTime) {
        Iterator<Long> iterator = failureTimestamps.iterator();
        long time;
        while (iterator.hasNext()) {
            time = iterator.next().longValue();
            // Only times strictly older than outTime are removed; a failure exactly at the window
            // edge is kept.
            if (time < outTime) {
                iterator.remove();
            }
        }
    }

    /**
     * 设置数据追踪器。
     */
    public void setTracker(@NonNull StaticDomainTracker tracker) {
        // A null argument is ignored and the previous tracker stays.
        if (tracker != null) {
            this.tracker = tracker;
        }
    }

    /**
     * 静态Http域名访问异常的处理。
     */
    public void onRequestFailed(ErrorBean errorBean) {

        logger.info("staticDomainRequestFailed errorBean="+errorBean);
        if (domainConfig != null && enabled) {
            // A null errorBean still counts as a failure, reported with an empty api and message
            // and code 0.
            String api = errorBean != null ? errorBean.apiName : "";
            int errcode = errorBean != null ? errorBean.code : 0;
            String errmsg = errorBean != null ? errorBean.msg : "";

            // 数据埋点
            tracker.reportFailure(api, domainConfig.getTimeoutSeconds(), errcode, errmsg);

            // Failures during cooling are reported but not counted, so they cannot extend the
            // cooling period.
            boolean cooling = isCooling();
            if (!cooling) {
                long now = System.currentTimeMillis();
                failureTimestamps.add(now);

                long failureInterval = domainConfig.getFailureInterval();

                // 剔除已过期的访问异常时间戳
                removeExpiredFailures(now - failureInterval);

                // Example with defaults: failures at 0 s, 4 s and 9 s leave three timestamps
                // inside the 10 s window, which reaches maxFailures 3 and starts cooling at 9 s.
                // The list is not cleared here; the next counted failure after cooling prunes
                // these old entries.
                boolean toCooling = failureTimestamps.size() >= domainConfig.getMaxFailures();
                if (toCooling) {
                    coolingStartTime = now;
                    tracker.reportCooling(api, domainConfig.getTimeoutSeconds());

                    logger.info("staticDomainRequestFailed to static Cooling");
                }
            }
        }
    }

    /**
     * 默认静态Http接口数据追踪。
     */
    public static class DefaultStaticDomainTracker implements StaticDomainTracker {

        @Override
        public void reportFailure(String api, long timeout, int errcode, String errmsg) {
            // Both reports use one event name; tp is "1" for a failure and "2" for entering
            // cooling.
            Event event = Omega.newEvent("tech_bgp_to_static_stat");
            event.putAttr("tp", "1");
            event.putAttr("host", "static-api.example");
            event.putAttr("api", api);
            event.putAttr("timeout", timeout);
            event.putAttr("errcode", errcode);
            event.putAttr("errmsg", errmsg);
            Omega.trackEvent(event);
        }

        @Override
        public void reportCooling(String api, long timeout) {
            Event event = Omega.newEvent("tech_bgp_to_static_stat");
            event.putAttr("tp", "2");
            event.putAttr("host", "static-api.example");
            event.putAttr("api", api);
            event.putAttr("timeout", timeout);
            Omega.trackEvent(event);
        }
    }

    /**
     * 接口，静态Http域名数据追踪。
     */
    public interface StaticDomainTracker {

        // 上报Http访问失败或超时。
        void reportFailure(String api, long timeout, int errcode, String errmsg);

        // 上报进入降级静态Http访问状态。
        void reportCooling(String api, long timeout);
    }
}
