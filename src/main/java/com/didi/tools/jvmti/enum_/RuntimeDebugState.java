package com.didi.tools.jvmti.enum_;

public enum RuntimeDebugState {
    // Runtime not debuggable.
    KNonJavaDebuggable,

    // Runtime debuggable.
    KJavaDebuggable,

    /**
     * Separate from KJavaDebuggable, so code can tell the two apart.
     */
    KJavaDebuggableAtInit
}
