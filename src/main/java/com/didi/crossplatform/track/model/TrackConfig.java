package com.didi.crossplatform.track.model;

/**
 * 埋点公共参数
 */
public class TrackConfig {
    /** 引擎名 */
    public String a;
    /** 引擎版本 */
    public String b;
    /** 业务名 */
    public String c;
    /** 业务渠道 */
    public String d;
    /** 业务版本 */
    public String e;
    /** 模块 id */
    public String f;
    /** 模块版本 */
    public String g;
    /** 子渠道 / 页面 */
    public String h;

    @Override
    public String toString() {
        return "engine=" + a + "/" + b + ", biz=" + c + "/" + d + "/" + e + ", module=" + f + "/" + g + ", sub=" + h;
    }
}
