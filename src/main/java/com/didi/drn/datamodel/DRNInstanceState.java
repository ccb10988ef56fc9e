/*
 * Lists the five states of a DRN instance: None, Loading, Ready, Dirty and Error, each carrying a
 * string label equal to its constant name.
 */
package com.didi.drn.datamodel;

/**
 * DRNInstance状态类
 */
public enum DRNInstanceState {
    /**
     * 初始化状态
     */
    None("None"),
    /**
     * RN侧Bundle加载状态
     */
    Loading("Loading"),
    /**
     * RN侧Bundle加载完成
     */
    Ready("Ready"),
    /**
     * 标记脏数据
     */
    Dirty("Dirty"),
    /**
     * 错误状态
     */
    Error("Error");

    DRNInstanceState(String state) {
        this.state = state;
    }

    private final String state;
}
