/*
 * Schedules periodic module update checks on the main thread's message queue. Each handled pull
 * message starts a download through DownloadService and then queues the next scheduled message
 * PULL_INTERVAL milliseconds later. A forced message always downloads; a scheduled one downloads
 * only when AppStateTracker reports state 0. The chain keeps itself going until stop removes the
 * pending message.
 */
package com.didi.thanos.weex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.thanos.weex.util.LogUtil;

public class PullManager extends Handler {
    /**
     * 3 * 60 * 1000 = 180000 ms, or three minutes. The field is not final, and startPull reads it
     * each time it queues a message.
     */
    public static int PULL_INTERVAL = 3 * 60 * 1000;
    private static final int PULL_WHAT = 100;
    private static final int ARG_FORCE_UPDATE = 1;
    private static final int ARG_SCHEDULE_UPDATE = 2;
    private Context mContext;

    public PullManager(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    private void downloadModule(int arg) {
        LogUtil.log("DownloadManager downloadModule by pull manager");
        if (arg == ARG_FORCE_UPDATE) {
            DownloadService.startDownload(mContext);
        }
        //定时拉取只在应用处于状态0时执行
        else if (AppStateTracker.getCurrentState() == 0) {
            DownloadService.startDownload(mContext);
        }
    }

    private void startPull() {
        Message message = obtainMessage();
        message.what = PULL_WHAT;
        message.arg1 = ARG_SCHEDULE_UPDATE;
        sendMessageDelayed(message, PULL_INTERVAL);
    }

    public void forceStartPull() {
        // Removing the pending scheduled message keeps a single chain alive, because this forced
        // message also schedules the next pull once it is handled.
        removeMessages(PULL_WHAT);
        Message message = obtainMessage();
        message.what = PULL_WHAT;
        message.arg1 = ARG_FORCE_UPDATE;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == PULL_WHAT) {
            downloadModule(msg.arg1);
            startPull();
        }
    }

    public void stop() {
        removeMessages(PULL_WHAT);
        //清空消息队列
    }
}
