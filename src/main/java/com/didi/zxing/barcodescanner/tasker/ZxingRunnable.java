/*
 * Base for reusable frame jobs: subclasses decode in runTask, and run calls the onFinished hook
 * afterwards.
 */
package com.didi.zxing.barcodescanner.tasker;

import com.didi.zxing.barcodescanner.SourceData;

/**
 * A decode job for one frame; BalanceExecutor reuses finished jobs for later frames.
 */
public abstract class ZxingRunnable implements Runnable {

    /**
     * Volatile because a job is refilled on one thread and run on a pool thread.
     */
    public volatile SourceData sourceData;
    public Runnable onFinished;

    public ZxingRunnable(SourceData sourceData) {
        this.sourceData = sourceData;
    }

    public SourceData getSourceData() {
        return sourceData;
    }

    public void setSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
    }

    public abstract void runTask();

    @Override
    public void run() {
        try {
            runTask();
        } finally {
            // In finally so the hook runs even when runTask throws; read once into a local so the
            // hook checked is the hook called.
            Runnable finished = onFinished;
            if (finished != null) {
                finished.run();
            }
        }
    }
}
