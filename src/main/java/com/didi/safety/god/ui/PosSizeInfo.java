/*
 * Holds an element's size, which counts as set when positive or when marked fixed.
 */
package com.didi.safety.god.ui;

/**
 * 检测项各元素坐标尺寸信息
 */
public class PosSizeInfo {

    public boolean fixed;

    public int size;

    /**
     * 是否设置了元素尺寸
     */
    public boolean isSizeSet() {
        return (size > 0 || fixed);
    }
}
