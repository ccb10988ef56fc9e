package com.didichuxing.bigdata.dp.locsdk.common.utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * All arguments are declared non-null. The callback fires after the task has finished, so it
 * cannot cut the task short.
 */
public interface SlowTaskListener {
    /**
     * 当耗时任务执行完毕后调用
     *
     * @param task           任务类型标识
     * @param executionStart 任务开始时间
     * @param executionTime  任务实际执行耗时
     * @param runnableInfo   Runnable详细信息
     * @param stackTrace     任务执行时的堆栈跟踪
     */
    void onSlowTask(
        @NotNull String task,
        long executionStart,
        long executionTime,
        @NotNull String runnableInfo,
        @NotNull List<String> stackTrace
    );
}
