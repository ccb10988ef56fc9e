/*
 * Forwards PCM audio from an already running external recorder into the speech server. init checks
 * the remote toggle and notifies the SPI lifecycle listeners. When outer recording is active, it
 * then starts a loop on a dedicated handler thread that reads frames from a DefaultAudioSource and
 * sends them while the assistant is active. The start2 and wakeUp calls set the active flag and
 * resume the source, while cancel and stop clear it and pause the source. onRecorderRelease stops
 * the source and schedules a delayed view restart. Source swaps are serialized on the lock object,
 * and release tears down the lifecycles, the thread and any pending callbacks.
 */
package com.didi.map.sdk.assistant.recordsource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.spi.MapAssistantLifecyle;
import com.didi.map.sdk.assistant.voiceassist.IVoiceAssistant;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.weltetor.didispeech.client.DriverSpeechServer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 控制语音识别的录音数据源
 */
public class RecordSourceController implements IVoiceAssistant {
    public static final String TAG = "record_source";
    public static final int MAX_RETRY_COUNT = 100;

    /**
     * Main-thread handler used for the delayed releaseTask; release clears everything posted to
     * it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by getWorkHandler and volatile, so the null written by releaseWorkThread is
     * seen by other threads.
     */
    public volatile Handler workHandler;
    public HandlerThread workThread;

    public Context context;
    public ArrayList<MapAssistantLifecyle> lifecycleList;
    public volatile boolean useOuterPcm = false; // 是否正在转发外部录音的PCM数据
    /**
     * Replaced or nulled by startDataSource and stopDataSource; the send loop rereads it on every
     * pass and ends once it is null.
     */
    public volatile VoiceDataSource dataSource;
    /**
     * Zero-length array used only as a monitor for dataSource changes.
     */
    public final byte[] lock = new byte[0];
    /**
     * While false, frames are still read from the source but discarded instead of sent.
     */
    public volatile boolean active;

    public final void log(String message) {
        NaviAssistantLogger.getInstance().log(TAG, message);
    }

    /**
     * Stores the application context, so the controller does not hold on to an activity. When the
     * toggle is off, it returns before loading lifecycles, so no listener is notified and no data
     * is sent.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        log("onCreate");

        boolean allowChangeRecordSource = RecordSourceApollo.isRecordSourceEnabled();
        log("onCreate allowChangeRecordSource=" + allowChangeRecordSource);
        if (!allowChangeRecordSource) {
            return;
        }
        ensureLifecycles();
        if (lifecycleList != null && lifecycleList.size() > 0) {
            for (MapAssistantLifecyle lifecyle : lifecycleList) {
                lifecyle.onCreate();
            }
        } else {
            log("error , can not find mapAssistantLifecyle");
        }

        // Forwarding starts here only if something is already recording at init; otherwise it
        // begins only when startSendingData is called later.
        boolean outerRecording = isOuterRecording();
        log("onCreate , outerRecording=" + outerRecording);
        if (outerRecording) {
            startSendingData();
        }
    }

    @Override
    public void release() {
        log("unInitVA");
        ensureLifecycles();
        if (lifecycleList != null && lifecycleList.size() > 0) {
            for (MapAssistantLifecyle lifecyle : lifecycleList) {
                lifecyle.onDestroy();
            }
        } else {
            log("error , can not find mapAssistantLifecyle");
        }

        // Quitting the thread drops queued tasks but not a loop already running; stopping the
        // source nulls dataSource, which makes that loop exit after its current read, which can
        // take up to one second.
        releaseWorkThread();
        stopDataSource();

        // Reset so that a later startSendingData can post a new loop.
        useOuterPcm = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void start2(Map map) {
        active = true;
        VoiceDataSource src = dataSource;
        if (null != src) {
            // Double-checked: the unlocked read skips locking when no source exists, and the
            // reread under lock avoids acting on a source that stopDataSource has just removed.
            synchronized (lock) {
                src = dataSource;
                if (null != src) {
                    src.resume();
                }
            }
        }
    }

    @Override
    public void wakeUp(Map map) {
        active = true;
        VoiceDataSource src = dataSource;
        if (null != src) {
            synchronized (lock) {
                src = dataSource;
                if (null != src) {
                    src.resume();
                }
            }
        }
    }

    @Override
    public void cancel() {
        active = false;
        VoiceDataSource src = dataSource;
        if (null != src) {
            synchronized (lock) {
                src = dataSource;
                if (null != src) {
                    // Pausing clears the buffer, so audio that arrives before the next start2 or
                    // wakeUp is dropped rather than sent late.
                    src.pause();
                }
            }
        }
    }

    @Override
    public void stop() {
        active = false;
        VoiceDataSource src = dataSource;
        if (null != src) {
            synchronized (lock) {
                src = dataSource;
                if (null != src) {
                    src.pause();
                }
            }
        }
    }

    /**
     * Loads the SPI lifecycle implementations once; later calls reuse the list, even when it came
     * back empty.
     */
    public final void ensureLifecycles() {
        if (lifecycleList == null) {
            lifecycleList = new ArrayList<>();
            for (MapAssistantLifecyle mapAssistantLifecyle : ServiceLoader.load(MapAssistantLifecyle.class)) {
                lifecycleList.add(mapAssistantLifecyle);
            }
            log("ensureMapAssistantLifecyle: mapAssistantLifecyleList size=" + lifecycleList.size());
        }
    }

    /**
     * Creates the thread and its handler on the first call and reuses them until releaseWorkThread
     * nulls them.
     */
    public final Handler getWorkHandler() {
        if (null == workHandler) {
            workThread = new HandlerThread("map_record_source");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    public final void releaseWorkThread() {
        if (null != workThread) {
            // Removing pending tasks before quitting keeps a queued loop from starting; a loop
            // that is already running is ended through stopDataSource instead.
            workHandler.removeCallbacksAndMessages(null);
            workThread.quit();
            workThread = null;
            workHandler = null;
        }
    }

    public final boolean isOuterRecording() {
        return AudioRecordManagerWrapper.isRecordingActive();
    }

    /**
     * Reads useOuterPcm when it runs, not when it is posted, so the restart happens only if
     * forwarding is flagged at that moment.
     */
    public Runnable releaseTask = new Runnable() {

        @Override
        public void run() {
            log("real RecorderRelease mFlagUseOuterPCM=" + useOuterPcm);
            if (useOuterPcm) {
                VoiceManager.getInstance().removeVoiceViewAndRestart(true);
            }
        }
    };

    /**
     * Does nothing when the toggle is off. Otherwise it stops the source, which ends the send
     * loop, and replaces any pending releaseTask, so repeated releases within the delay cause a
     * single check: with a 1500 ms delay and two releases 500 ms apart, the check runs 1500 ms
     * after the second.
     */
    public void onRecorderRelease() {
        log("onRecorderRelease");
        if (!RecordSourceApollo.isRecordSourceEnabled()) {
            log("onRecorderRelease return not allow");
            return;
        }
        AssistantOmegaReport.reportRecordRelease("onRecorderRelease", AudioRecordManagerWrapper.outerUseRecord);

        stopDataSource();

        mainHandler.removeCallbacks(releaseTask);
        mainHandler.postDelayed(releaseTask, RecordSourceApollo.getAppendDelayTime());

    }

    public final void stopDataSource() {
        VoiceDataSource src = dataSource;
        if (null != src) {
            synchronized (lock) {
                src = dataSource;
                if (null != src) {
                    src.stop();
                    dataSource = null;
                }
            }
        }
    }

    /**
     * Always stops the old source first, then creates a new one only while recording is active; if
     * none is created, dataSource stays null and the send loop ends.
     */
    public final void startDataSource() {
        stopDataSource();
        boolean outerRecording = isOuterRecording();
        log("startDataSrc outerRecording=" + outerRecording);
        if (outerRecording) {
            dataSource = DefaultAudioSource.create2();
        }
        VoiceDataSource src = dataSource;
        if (null != src) {
            src.start();
        }
    }

    public boolean isOuterPcmUsed(){
        return useOuterPcm;
    }

    /**
     * Sets the flag before posting, so a second call cannot post a second loop; the loop clears
     * the flag when it ends.
     */
    public void startSendingData() {
        log("isOuterRecording mFlagSendingData=" + useOuterPcm);
        if (!useOuterPcm) {
            useOuterPcm = true;

            Handler handler = getWorkHandler();
            handler.post(new Runnable() {
                // Counts empty reads since the source was last started or restarted, and non-empty
                // frames do not reset it; each empty read from a started buffer can wait up to
                // 1000 ms, so 100 of them take about 100 seconds.
                public int retryCount = 0;
                @Override
                public void run() {
                    startDataSource();
                    retryCount = 0;
                    VoiceDataSource src = dataSource;
                    while (null != src) {
                        // Kept true for as long as the loop runs, so releaseTask sees forwarding
                        // as active.
                        useOuterPcm = true;
                        byte[] buffer = src.readFrame();
                        if (null != buffer) {
                            if (active) {
                                DriverSpeechServer.getInstance(context).sendPcmData(buffer, buffer.length);
                            }
                        } else if (null == dataSource) {
                            break;
                        } else if (retryCount < MAX_RETRY_COUNT) {
                            ++retryCount;
                        } else {
                            // 连续读不到数据时重启数据源
                            log("record_sourceretry count has arrived,will restart data src");
                            // Recreates the source; if recording has ended, no source is created
                            // and the loop exits on its next check.
                            startDataSource();
                            retryCount = 0;
                        }
                        // Rereads the shared field, so a source swapped or removed by another
                        // thread takes effect on the next pass.
                        src = dataSource;
                    }
                    // Cleanup runs only after the loop exits, and resetting the flag lets
                    // startSendingData post a fresh loop.
                    stopDataSource();
                    useOuterPcm = false;
                }
            });
        }
    }
}
