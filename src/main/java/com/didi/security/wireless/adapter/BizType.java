/*
 * Business types with integer codes; getLowerCaseName turns SOFI into "sofi".
 */
package com.didi.security.wireless.adapter;

/**
 * 业务类型枚举
 */
public enum BizType {
    DEFAULT(0),
    SOFI(1);

    private final int value;

    BizType(int value) {
        this.value = value;
    }

    public String getLowerCaseName() {
        return name().toLowerCase();
    }

    public int getValue() {
        return value;
    }
}
