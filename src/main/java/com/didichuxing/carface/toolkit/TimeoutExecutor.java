/*
 * Runs a task on a new background thread once a gate is opened, or, in the timed variant, once the
 * timeout passes. Each start call first opens any previous gate, so an earlier waiting thread runs
 * its task right away, and then installs a fresh gate. unblock opens the current gate.
 * lockCondition closes it again.
 */
package com.didichuxing.carface.toolkit;

import android.os.ConditionVariable;

public class TimeoutExecutor {

    private final Runnable task;
    private ConditionVariable condition;

    /**
     * 构造方法
     *
     * @param task 任务
     */
    public TimeoutExecutor(Runnable task) {
        this.task = task;
    }

    /**
     * 开启等待
     */
    public void startWait() {
        unblock();
        // A new ConditionVariable starts closed, so the thread waits until unblock is called.
        final ConditionVariable current = new ConditionVariable();
        condition = current;
        new Thread(new Runnable() {
            @Override
            public void run() {
                current.block();
                if (task != null) {
                    task.run();
                }
            }
        }).start();
    }

    /**
     * 开启指定超时时间的等待
     *
     * @param milliseconds 超时时间
     */
    public void startTimedWait(final long milliseconds) {
        unblock();
        final ConditionVariable current = new ConditionVariable();
        condition = current;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The task runs whether the wait ended by timeout or by unblock.
                current.block(milliseconds);
                if (task != null) {
                    task.run();
                }
            }
        }).start();
    }

    /**
     * 加锁
     */
    public void lockCondition() {
        if (condition != null) {
            // Only affects threads that are still waiting or that block later; a thread already
            // released is not stopped.
            condition.close();
        }
    }

    /**
     * 解锁，放行阻塞中的线程
     */
    public void unblock() {
        if (condition != null) {
            condition.open();
        }
    }

}
