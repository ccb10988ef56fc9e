/*
 * Contract for supplying hybrid bridge module classes keyed by name; the returned map must not be
 * null.
 */
package com.didi.express.ps_foundation.fusionbridge;

import com.didi.onehybrid.BaseHybridModule;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IFusionModuleRegister<T extends BaseHybridModule> {
    @NotNull
    Map<String,Class<? extends T>> getModuleClasses();
}
