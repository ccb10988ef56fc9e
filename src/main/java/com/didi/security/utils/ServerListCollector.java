/*
 * Runs the shell command "service list", keeps its output lines in an atomic cache as an
 * unmodifiable list, and hands callers filtered copies. The first call to getServiceList or
 * hasFakeLocationService fills the cache synchronously, using double-checked locking on lock.
 * getServiceList also starts, once, a periodic refresh on the single-thread scheduler, with its
 * interval read from config. A refresh replaces the cache only with a non-empty result, so readers
 * keep the last good list. A shutdown hook stops the scheduler when the process exits.
 */
package com.didi.security.utils;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.security.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ServerListCollector {
    // 缓存当前服务清单，支持无锁读取
    public static final AtomicReference<List<String>> serviceListCache = new AtomicReference<>();

    // 标记后台线程是否已启动
    public static final AtomicBoolean pollingStarted = new AtomicBoolean(false);

    // 定时任务调度器 (单线程池足够)
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Guards only the first synchronous fetch in ensureInitialized, so concurrent first callers
     * run the command once.
     */
    public static final Object lock = new Object();

    // 默认轮询间隔（秒）
    public static final long DEFAULT_INTERVAL_SECONDS = 60L;

    static {
        // 注册关闭钩子，确保进程退出时清理线程池
        Runtime.getRuntime().addShutdownHook(new Thread(ServerListCollector::shutdownScheduler));
    }

    @Keep
    public static ArrayList<String> getServiceList(boolean enableHash) {
        ensureInitialized();
        startPolling();
        // filterServices builds a new list, so callers can change the result without touching the
        // cache; a null cache gives an empty list.
        return filterServices(serviceListCache.get(), enableHash);
    }

    @Keep
    public static boolean hasFakeLocationService() {
        // Unlike getServiceList, this does not start polling, so without that call the cache stays
        // at its first fetch.
        ensureInitialized();
        List<String> services = serviceListCache.get();
        if (services == null || services.isEmpty()) {
            return false;
        }
        try {
            for (String line : services) {
                // The match is case-sensitive and on a substring, so any line that contains
                // "fakelocation" counts.
                if (line.contains("fakelocation")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static void ensureInitialized() {
        List<String> current = serviceListCache.get();
        // An empty list counts as not initialized, so a failed first fetch is retried on every
        // later call until one returns lines.
        if (current != null && !current.isEmpty()) {
            return;
        }

        synchronized (lock) {
            List<String> latest = serviceListCache.get();
            if (latest != null && !latest.isEmpty()) {
                return;
            }
            LogUtils.log("First time initialize service list ");
            List<String> initialList = fetchServiceList();
            // Stores an empty list when the fetch failed, which the check above treats as
            // uninitialized.
            serviceListCache.set(Collections.unmodifiableList(initialList));
        }
    }

    public static void startPolling() {
        // compareAndSet lets exactly one caller schedule the task; the flag is never reset, so
        // polling is not restarted after shutdownScheduler.
        if (pollingStarted.compareAndSet(false, true)) {
            LogUtils.log("Start background polling task ");
            long interval = getPollingIntervalSeconds();
            LogUtils.log("interval_time : " + interval);
            // The first run waits one full interval because ensureInitialized has already fetched.
            // With 60 seconds, refreshes happen at 60, 120, 180 and so on, and never overlap on
            // the single thread.
            scheduler.scheduleAtFixedRate(
                    ServerListCollector::refreshServiceList,
                    interval,
                    interval,
                    TimeUnit.SECONDS
            );
        }
    }

    public static void refreshServiceList() {
        try {
            long start = System.currentTimeMillis();
            List<String> newList = fetchServiceList();

            // 只有抓取到非空数据时才更新缓存，防止服务崩溃时清空列表
            if (newList != null && !newList.isEmpty()) {
                serviceListCache.set(Collections.unmodifiableList(newList));
                LogUtils.log("Refresh success, size: " + newList.size() + " cost: "
                        + (System.currentTimeMillis() - start) + "ms");
            } else {
                LogUtils.log("Refresh failed: empty data, keep old cache ");
            }
        } catch (Throwable t) {
            // Everything is caught here because an exception escaping a scheduleAtFixedRate task
            // would cancel all later runs.
            LogUtils.log("Refresh error : " + t.getMessage());
        }
    }

    public static long getPollingIntervalSeconds() {
        String interval = ApolloUtils.getApolloString(
                "wsg_serverlist_interval",
                "time",
                String.valueOf(DEFAULT_INTERVAL_SECONDS)
        );
        // Falls back to 60 when the config has no value, is non-numeric, or is zero or less.
        try {
            long value = Long.parseLong(interval);
            // For example, "30" gives 30, while "0" or "-5" gives 60.
            return value > 0 ? value : DEFAULT_INTERVAL_SECONDS;
        } catch (NumberFormatException e) {
            return DEFAULT_INTERVAL_SECONDS;
        }
    }

    public static ArrayList<String> fetchServiceList() {
        ArrayList<String> services = new ArrayList<>();
        Process process = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;

        try {
            // The single command string is split on whitespace into "service" and "list".
            process = Runtime.getRuntime().exec("service list");
            // 必须在 destroy 之前读完，否则 destroy 会丢弃未读数据，后续 readLine 拿到 null 导致循环提前退出
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                services.add(line);
            }
            // 读空错误输出
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // The error lines are read only to drain the stream and are discarded.
            while ((errorReader.readLine()) != null) {
            }

            // Process.waitFor with a timeout exists from API 26; older versions wait with no
            // limit.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!process.waitFor(3, TimeUnit.SECONDS)) {
                    process.destroy();
                    LogUtils.log("service list 超时销毁 ");
                }
            } else {
                process.waitFor();
            }

        } catch (Throwable e) {
            // The lines read before the failure are still returned, so the result may be partial
            // or empty.
            LogUtils.log("Refresh error : " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
                if (process != null) {
                    // Runs on every path, including after a normal exit, so the child process is
                    // always released.
                    process.destroy();
                }
            } catch (Exception ignored) {
            }
        }

        return services;
    }

    @NonNull
    public static ArrayList<String> filterServices(List<String> rawList, boolean enableHash) {
        ArrayList<String> result = new ArrayList<>();
        if (rawList == null || rawList.isEmpty()) {
            return result;
        }

        try {
            for (String line : rawList) {
                // 过滤掉标题行
                if (line.contains("services:") && line.contains("Found")) {
                    continue;
                }
                // String.hashCode is written as a decimal that may be negative; equal lines always
                // give the same value.
                String value = enableHash ? String.valueOf(line.hashCode()) : line;
                result.add(value);
            }
        } catch (Throwable e) {
            // On failure, the lines processed so far are still returned.
            LogUtils.log("Process result error : " + e.getMessage());
        }
        return result;
    }

    public static void shutdownScheduler() {
        try {
            if (!scheduler.isShutdown()) {
                // shutdownNow also interrupts a refresh that is in progress.
                scheduler.shutdownNow();
            }
        } catch (Throwable ignored) {
        }
    }
}
