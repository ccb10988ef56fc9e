// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex;

import com.taobao.weex.adapter.ICrashInfoReporter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the live instances and the adapters the host set. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WXSDKInstance> instances = Collections.synchronizedMap(new HashMap<String, WXSDKInstance>());
    private final List<IWXStatisticsListener> statisticsListeners = new ArrayList<>();
    private ICrashInfoReporter crashInfoReporter;
    private IWXJSExceptionAdapter jsExceptionAdapter;
    private InitConfig initConfig;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        // Gives null when no config or adapter was set, unlike the real manager, which falls back
        // to its built-in default http adapter.
        return initConfig == null ? null : initConfig.getHttpAdapter();
    }

    void addInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(WXSDKInstance instance) {
        instances.remove(instance.getInstanceId());
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    public void setCrashInfoReporter(ICrashInfoReporter reporter) {
        crashInfoReporter = reporter;
    }

    public void setIWXJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
        jsExceptionAdapter = adapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public synchronized void registerStatisticsListener(IWXStatisticsListener listener) {
        statisticsListeners.add(listener);
    }

    synchronized List<IWXStatisticsListener> getStatisticsListeners() {
        return new ArrayList<>(statisticsListeners);
    }
}
