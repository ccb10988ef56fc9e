/*
 * A final class with only a public no-argument constructor and no state.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

public final class EmptyModuleOne {
    public EmptyModuleOne() {
    }
}
