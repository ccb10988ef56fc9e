/*
 * Pairs each constant with a fixed integer code and looks constants up by that code through a
 * read-only map built once when the enum class initialises.
 */
package com.didi.security.wireless.adapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum AddlInitResultEnum {
    ADDL_INIT_SUCCESS(1),
    ADDL_INIT_FAILED_SAFE_SDK_NOT_INIT(2),
    ADDL_INIT_FAILED_SWITCH_CLOSED(3),
    ADDL_INIT_FAILED_CONFIG_REQUESTING(4),;

    public static AddlInitResultEnum fromValue(final int v) {
        // Any code not in BY_VALUE falls back to ADDL_INIT_SUCCESS, so fromValue(9) and
        // fromValue(0) both return it.
        final AddlInitResultEnum t = BY_VALUE.get(v);
        return t != null ? t : ADDL_INIT_SUCCESS;
    }

    public static final Map<Integer, AddlInitResultEnum> BY_VALUE;

    static {
        final Map<Integer, AddlInitResultEnum> m = new HashMap<>();
        for (final AddlInitResultEnum e : AddlInitResultEnum.values()) {
            m.put(e.value, e);
        }
        BY_VALUE = Collections.unmodifiableMap(m);
    }

    private final int value;

    private AddlInitResultEnum(final int v) {
        this.value = v;
    }

    public int getValue() {
        return this.value;
    }
}
