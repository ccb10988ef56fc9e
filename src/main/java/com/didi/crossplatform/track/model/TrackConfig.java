/*
 * Holds the common values every tracking report carries; PTracker copies each non-null field into
 * its events under its own key.
 */
package com.didi.crossplatform.track.model;

/**
 * 埋点公共参数
 */
public class TrackConfig {
    /** 引擎名 */
    public String engineName;
    /** 引擎版本 */
    public String engineVersion;
    /** 业务名 */
    public String bizName;
    /** 业务渠道 */
    public String bizChannel;
    /** 业务版本 */
    public String bizVersion;
    /** 模块 id */
    public String moduleId;
    /** 模块版本 */
    public String moduleVersion;
    /** 子渠道 / 页面 */
    public String subChannel;

    @Override
    public String toString() {
        // Unset fields print as "null", e.g. "engine=null/null, biz=...".
        return "engine=" + engineName + "/" + engineVersion + ", biz=" + bizName + "/" + bizChannel + "/" + bizVersion + ", module=" + moduleId + "/" + moduleVersion + ", sub=" + subChannel;
    }
}
