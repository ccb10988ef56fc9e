package com.didichuxing.bigdata.dp.locsdk.common.utils;

import org.jetbrains.annotations.NotNull;

/**
 * 线程调度事件监听器接口
 * 用于监听不同类型的线程调度事件（启动、异常等）
 */
public interface ThreadDispatcherEventListener {

    /**
     * 当线程调度器正式开始运行时触发
     * 
     * @param threadName 启动事件关联的线程名称（非空）
     */
    void onStart(@NotNull String threadName);

    /**
     * 当线程调度器创建时触发
     * 
     * @param threadName 关联的线程名称（非空）
     * @param dispatcher 线程调度器实例（非空）
     */
    void onDispatcherCreated(@NotNull String threadName, @NotNull IThreadDispatcher dispatcher);

    /**
     * 当线程执行过程中发生未捕获异常时触发
     * 
     * @param tag 异常关联的标记信息（非空）
     * @param thread 发生异常的线程对象（非空）
     * @param throwable 未捕获的异常对象（非空）
     */
    void onUncaughtException(@NotNull String tag, @NotNull Thread thread, @NotNull Throwable throwable);
}
