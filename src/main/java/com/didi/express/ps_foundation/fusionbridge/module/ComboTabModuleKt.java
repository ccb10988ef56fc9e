/*
 * String constants for the combo tab: route paths for opening it and changing its alpha, three
 * argument keys, and a default flag value of "1".
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import org.jetbrains.annotations.NotNull;

public final class ComboTabModuleKt {

    @NotNull
    public static final String toComboTabPath = "/toComboTab";

    @NotNull
    public static final String changeAlphaPath = "/changeComboTabAlpha";

    @NotNull
    public static final String paramsKey = "combo_params";

    @NotNull
    public static final String fromKey = "combo_from";

    @NotNull
    public static final String sourceKey = "combo_source";

    @NotNull
    public static final String defaultFlag = "1";
}
