package com.didi.dqr.task.base;

/**
 * The stage a DqrTask performs.
 */
public enum DqrTaskType {
    TASK_BINARIZER, TASK_DETECTOR, TASK_DECODE
}
