/*
 * Collects performance data for one Weex instance and reports it when the instance is destroyed.
 * onStart resolves the instance by id and caches its WXPerformance and tracker, while addStats
 * accumulates numeric stats in the meantime. onStage records the new first-screen render time and,
 * on "wxDestroy", sends the merged measurements to ThanosOmegaReporter and a fixed indicator list
 * to the tracker. onStart must run before these stages for anything to be reported.
 */
package com.didi.thanos.weex.extend.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.PerformanceItem;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.performance.IWXApmMonitorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInstanceApmAdapter implements IWXApmMonitorAdapter {

    /**
     * A concurrent map rejects null keys and values; the isEmpty check in addStats keeps null and
     * empty keys out.
     */
    private ConcurrentHashMap<String, Object> mStatMap = new ConcurrentHashMap<>();

    private WXSDKInstance mInstance;
    private WXPerformance mPerformance;
    private PTracker mTracker;


    @Override
    public void addProperty(String key, Object value) {

    }

    @Override
    public void addStats(String key, double value) {
        if(!TextUtils.isEmpty(key)){
            mStatMap.put(key, value);
        }
    }

    @Override
    public String parseReportUrl(String url) {
        return null;
    }

    @Override
    public void onAppear() {

    }

    @Override
    public void onDisappear() {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStage(String stageName, long stageStartTime) {
        if ("wxNewFsRender".equals(stageName) && mPerformance != null) {
            // Stored relative to the render origin: a stage start of 1500 with an origin of 1000
            // gives 500.
            mPerformance.newFsRenderTime = (stageStartTime - mPerformance.renderUnixTimeOrigin);
        }
        if ("wxDestroy".equals(stageName)) {
            try {
                // Once onEnd has cleared mInstance, a later destroy stage reports nothing, even
                // though mPerformance and mTracker stay set.
                if (mInstance != null && mPerformance != null) {

                    //  let's send omega.
                    Map<String, Object> measurements = new HashMap<>();
                    measurements.putAll(mPerformance.getMeasureMap());
                    // Later putAll calls win on shared keys: a stat overrides a measurement of the
                    // same name, and cacheType overrides both.
                    measurements.putAll(mStatMap);
                    measurements.put("cacheType", mPerformance.cacheType);
                    // The Omega report is sent before the tracker report, so it stays sent even if
                    // the tracker step throws; either failure is only logged.
                    ThanosOmegaReporter.trackPerformance(mInstance, measurements);

                    List<Pair<PerformanceItem.CommonIndicator, Object>> performanceList = this
                            .getPerformanceList();
                    mTracker.trackPerformance(performanceList);
                }
            } catch (Exception e) {
                LogUtil.log("report performance error", e);
            }
        }
    }

    @Override
    public void onSubProcedureStage(String parentTaskName, String procedureContent) {

    }

    @Override
    public void onSubProcedureEvent(String parentTaskName, String procedureContent) {

    }

    @Override
    public void setSubProcedureStats(String parentTaskName, String key, double number) {

    }

    @Override
    public void setSubProcedureProperties(String parentTaskName, String key, Object value) {

    }

    @Override
    public void onStart(String instanceId) {
        this.mInstance = (WXSDKInstance) WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (this.mInstance != null) {
            this.mPerformance = this.mInstance.getWXPerformance();
            this.mTracker = ThanosOmegaReporter.fetchTracker(this.mInstance);
        }
    }

    @Override
    public void onEnd() {
        this.mInstance = null;
    }

    @Override
    public void onEvent(String eventName, Object likeFunction) {

    }


    /**
     * Builds four indicator pairs in fixed order from mPerformance, which must be non-null; only
     * the guarded destroy branch calls it.
     */
    private List<Pair<PerformanceItem.CommonIndicator, Object>> getPerformanceList() {
        List<Pair<PerformanceItem.CommonIndicator, Object>> listData = new ArrayList<>();
        listData.add(new Pair<PerformanceItem.CommonIndicator, Object>(PerformanceItem.CommonIndicator.FS_RENDER_TIME, mPerformance.newFsRenderTime));
        listData.add(new Pair<PerformanceItem.CommonIndicator, Object>(PerformanceItem.CommonIndicator.JS_FIRST_EXEC_TIME, mPerformance.firstScreenJSFExecuteTime));
        listData.add(new Pair<PerformanceItem.CommonIndicator, Object>(PerformanceItem.CommonIndicator.JS_TEMPLATE_SIZE, mPerformance.JSTemplateSize));
        listData.add(new Pair<PerformanceItem.CommonIndicator, Object>(PerformanceItem.CommonIndicator.INTERACTION_TIME, mPerformance.interactionTime));
        return listData;
    }
}
