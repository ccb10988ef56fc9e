package com.didi.map.sdk.assistant.orangeproxy;

import java.io.Serializable;

/**
 * The proxy side's outcome of an action: exeStatus 0 done, 1 skipped, 2 failed, 3 not to be
 * spoken; closeType is how the voice view closes after it.
 */
public class ActionExecResultProxy implements Serializable {

    public int exeStatus;

    public int closeType;

    public int resultCode;
}
