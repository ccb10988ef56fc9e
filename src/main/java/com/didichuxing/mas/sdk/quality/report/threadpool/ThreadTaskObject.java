package com.didichuxing.mas.sdk.quality.report.threadpool;

/**
 * A task run on the SDK's worker pool.
 */
public abstract class ThreadTaskObject implements Runnable {

    public void execute() {
        ThreadPoolHelp.POOL.execute(this);
    }
}
