/*
 * Runs a blocking link query on the main looper and waits for it. The caller's parameters go into
 * fields, then a task posted to the main thread calls the native query and counts the one-shot
 * latch down.
 */
package com.didi.flp.v2;

import android.os.Handler;
import android.os.Looper;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.utils.StringUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FishboneQuery extends CountDownLatch {

    private int recIndex;

    private int recRow;

    private int recCol;

    private int recSize;

    private LinkBrief[] result = null;

    public FishboneQuery() {
        super(1);
    }

    public LinkBrief[] queryLinks(int index, int row, int col, int size, long timeout) {
        try {
            postQuery(index, row, col, size);
            // When called on the main thread, the posted task cannot run until this method
            // returns, so the wait always runs out and null is returned.
            if (await(timeout, TimeUnit.MILLISECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
            // Keep the interrupt status so the caller can see it
            Thread.currentThread().interrupt();
        }
        return null;
    }

    private void postQuery(int index, int row, int col, int size) {
        recIndex = index;
        recRow = row;
        recCol = col;
        recSize = size;
        new Handler(Looper.getMainLooper()).post(loadTask);
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            try {
                result = JniUtils.queryLinkByRec(recIndex, recRow, recCol, recSize);
            } catch (Throwable e) {
                StringUtils.debug("[FLP] --> load fishbone exception : " + e.getMessage());
            }

            // Counted down even after an exception, so the caller returns at once with a null
            // result instead of waiting for the timeout.
            countDown();
        }
    };
}
