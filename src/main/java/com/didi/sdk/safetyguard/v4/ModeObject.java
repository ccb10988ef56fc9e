/*
 * Holds one process-wide int source, starting at 1, read and replaced through the shared INSTANCE.
 */
package com.didi.sdk.safetyguard.v4;

public final class ModeObject {
    public static final ModeObject INSTANCE = new ModeObject();
    private static int source = 1;

    private ModeObject() {
    }

    public final int getSource() {
        return source;
    }

    public final void setSource(int source) {
        ModeObject.source = source;
    }
}
