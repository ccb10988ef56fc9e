// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.performance;

public interface IWXApmMonitorAdapter {
    void onStart(String instanceId);

    void onEnd();

    void onEvent(String name, Object value);

    void onStage(String name, long timestamp);

    void addProperty(String key, Object value);

    void addStats(String key, double value);

    String parseReportUrl(String originUrl);

    void onAppear();

    void onDisappear();

    void onSubProcedureStage(String parentName, String subProcedureName);

    void onSubProcedureEvent(String parentName, String subProcedureName);

    void setSubProcedureStats(String parentName, String subProcedureName, double value);

    void setSubProcedureProperties(String parentName, String subProcedureName, Object value);
}
