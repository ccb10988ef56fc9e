/*
 * Enum of three close kinds, each bound to a fixed lowercase string that getValue returns instead
 * of the uppercase name().
 */
package com.didi.map.element.draw.track;

import org.jetbrains.annotations.NotNull;

public enum LivePicCloseType {
    CANCEL("cancel"),

    CONFIRM("confirm"),

    DRAGMAP("dragmap");

    private LivePicCloseType(String value) {
        this.value = value;
    }

    @NotNull
    private final String value;

    @NotNull
    final public String getValue() {
        return value;
    }
}
