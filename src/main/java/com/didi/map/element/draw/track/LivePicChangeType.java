/*
 * Enum of two change kinds, each bound to a fixed lowercase string that getValue returns instead
 * of the uppercase name().
 */
package com.didi.map.element.draw.track;

import org.jetbrains.annotations.NotNull;

public enum LivePicChangeType {
    ROLLER("roller"),

    CLICKRECS("clickrecs");

    private LivePicChangeType(String value) {
        this.value = value;
    }

    @NotNull
    private final String value;

    @NotNull
    final public String getValue() {
        return value;
    }
}
