package com.didi.map.sdk.assistant.nav;

import java.io.Serializable;

/**
 * The outcome of an action: exeStatus 0 done, 1 skipped, 2 failed, 3 done but not to be spoken;
 * closeType is how the voice view closes after it.
 */
public class ActionExecResult implements Serializable {

    public int exeStatus;

    public int closeType;

    @Override
    public String toString() {
        return "ActionExecResult{exeStatus=" + exeStatus + ", closeType=" + closeType + "}";
    }
}
