package com.didi.sdk.push.manager;

/**
 * The channels a push can come through; listeners are grouped by the name.
 */
public enum DPushType {
    TENCENT_PUSH("tencent_push"),
    XIAOMI_PUSH("xiaomi_push"),
    HUAWEI_PUSH("huawei_push"),
    OPPO_PUSH("oppo_push"),
    VIVO_PUSH("vivo_push"),
    FCM_PUSH("fcm_push"),
    GEITUI_PUSH("getui_push"),
    MSGGATE_PUSH("msggate_push"),
    EXTERNAL_PUSH("external_push");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
