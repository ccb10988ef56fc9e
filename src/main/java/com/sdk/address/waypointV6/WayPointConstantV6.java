/*
 * Holds the way-point mode value 2, with a shared singleton instance.
 */
package com.sdk.address.waypointV6;

import org.jetbrains.annotations.NotNull;

public final class WayPointConstantV6 {

    @NotNull
    public static final WayPointConstantV6 INSTANCE = new WayPointConstantV6();

    public static final int WAY_POINT_MODE = 2;
}
