package com.didi.drn.datamodel;

/**
 * Target scope of an emitted event, as described on each constant.
 */
public enum EmitEventType {
    /**
     * 全局事件，和业务KEY无关
     */
    GLOBAL,

    /**
     * RN MAIN CONTAINER，没有指定的RN业务
     */
    RN_CONTAINER,

    /**
     * 特定的RN业务
     */
    RN_INSTANCE,

    /**
     * RN业务的Global事件
     */
    BUNDLE,

    /**
     * DRNContainer事件
     */
    BUSINESS
}
