/*
 * Defines the three card kinds, each tied to a lowercase string that getType returns.
 */
package com.didi.casper.core.business.model;

import org.jetbrains.annotations.NotNull;

public enum CACasperCardType {
    CARD("card"),
    THROUGH("through"),
    FULL("full");

    private final @NotNull String type;

    CACasperCardType(@NotNull String type) {
        this.type = type;
    }

    public final @NotNull String getType() {
        return type;
    }
}
