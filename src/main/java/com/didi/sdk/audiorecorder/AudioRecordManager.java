/*
 * Keeps one shared recording service and one uploader for the business chosen last, and tracks
 * each audio file path through three maps: recording (between the created and sliced callbacks),
 * uploading (handed to the uploader, not yet answered) and failed (answered with a failure). A
 * sliced file moves from recording straight to uploading. The upload answer removes it from
 * uploading and, on failure, parks it in failed with its retry count. resumeUploadTasks scans the
 * directory and skips any path in the first two maps, so a file is never uploaded twice at once.
 * Listeners set here are stored and also pushed to the service, so they survive a later
 * setBusinessAlias.
 */
package com.didi.sdk.audiorecorder;

import android.text.TextUtils;

import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.audiorecorder.service.IRecordService;
import com.didi.sdk.audiorecorder.service.mainprocess.MainProcessRecordServices;
import com.didi.sdk.audiorecorder.utils.LogUtil;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The recorder's entry point. A business first picks its settings with setBusinessAlias (its
 * AudioRecordContext provider registered under that alias), then starts and stops recording. Each
 * finished audio file (cut at the segment duration, or at stop) is uploaded; files whose upload
 * failed stay on disk and are retried by resumeUploadTasks until they expire.
 */
public final class AudioRecordManager {

    private static final String TAG = "AudioRecordManager -> ";
    /**
     * Eagerly built singleton, so every caller shares the same service, uploader and maps.
     */
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    /**
     * Created by the first setBusinessAlias and reused by later calls; only its business settings
     * and listeners are replaced.
     */
    private IRecordService mRecordService;
    private AudioRecordContext mRecordContext;
    private AudioUploader mUploader;

    /**
     * Stored even before a service exists, so setBusinessAlias can hand them to the service once
     * it is created.
     */
    private volatile AudioRecorder.OnErrorListener mOnErrorListener;
    private volatile AudioRecorder.DurationChangedListener mDurationChangedListener;
    private volatile AudioRecorder.RecordListener mRecordListener;
    private volatile AudioUploader.UploadListener mUploadListener;

    /**
     * Outside consumers of the 16 kHz PCM stream. A copy-on-write set lets them register or leave
     * while mPcmFanOut iterates, and it holds the same consumer only once.
     */
    private final Set<Supporter.Pcm16kConsumer> mPcmConsumers = new CopyOnWriteArraySet<>();
    /** Files being recorded: path to start time. */
    private final Map<String, Long> mRecordingFiles = new ConcurrentHashMap<>();
    /** Files handed to the uploader and not answered yet, by path. */
    private final Map<String, RecordResult> mUploadingFiles = new ConcurrentHashMap<>();
    /** Failed uploads by path, kept for their retry count. */
    private final Map<String, RecordResult> mFailedFiles = new ConcurrentHashMap<>();

    private AudioRecordManager() {
    }

    public static AudioRecordManager get() {
        return INSTANCE;
    }

    /**
     * Takes the settings of the business registered under alias.
     *
     * @throws IllegalStateException when no AudioRecordContext is registered under alias
     */
    public synchronized void setBusinessAlias(String alias) {
        // A null result means no business registered under alias; this is refused before any field
        // changes.
        AudioRecordContext recordContext = ServiceLoader.load(AudioRecordContext.class, alias).get();
        if (recordContext == null) {
            throw new IllegalStateException("no AudioRecordContext registered for " + alias);
        }
        mRecordContext = recordContext;
        if (mRecordService == null) {
            mRecordService = MainProcessRecordServices.create();
        }
        MainProcessRecordServices.updateRecordContext(mRecordService, alias, recordContext);
        // Listeners are applied again on every call, so listeners set before the first
        // setBusinessAlias reach the service too.
        mRecordService.setFileSliceListener(mFileSliceListener);
        mRecordService.setRecordErrorListener(mOnErrorListener);
        mRecordService.setRecordDurationListener(mDurationChangedListener);
        mRecordService.setRecordStateListener(mRecordListener);
        mRecordService.set16kPcmConsumer(mPcmFanOut);
        // Each business gets its own uploader reading that business's URL, token and service.
        // Answers from an older uploader still reach mInnerUploadListener, because that listener
        // stays set on it.
        mUploader = new AudioUploader(recordContext);
        mUploader.setUploadListener(mInnerUploadListener);
    }

    /**
     * Each recording control throws IllegalStateException until setBusinessAlias has created the
     * service.
     */
    public void startRecord() {
        requireService().startRecord();
    }

    public void pauseRecord() {
        requireService().pauseRecord();
    }

    public void resumeRecord() {
        requireService().resumeRecord();
    }

    public void stopRecord() {
        requireService().stopRecord();
    }

    /**
     * Returns false instead of throwing before any business is set.
     */
    public boolean isRecording() {
        IRecordService service = mRecordService;
        return service != null && service.isRecording();
    }

    /**
     * Synchronized with setBusinessAlias, so a listener set at the same time is neither lost nor
     * replaced there by the older stored one.
     */
    public synchronized void setOnErrorListener(AudioRecorder.OnErrorListener listener) {
        mOnErrorListener = listener;
        if (mRecordService != null) {
            mRecordService.setRecordErrorListener(listener);
        }
    }

    public synchronized void setDurationChangedListener(AudioRecorder.DurationChangedListener listener) {
        mDurationChangedListener = listener;
        if (mRecordService != null) {
            mRecordService.setRecordDurationListener(listener);
        }
    }

    public synchronized void setRecordListener(AudioRecorder.RecordListener listener) {
        mRecordListener = listener;
        if (mRecordService != null) {
            mRecordService.setRecordStateListener(listener);
        }
    }

    /**
     * Not pushed to the uploader: mInnerUploadListener reads this field on each answer, so the
     * change also applies to uploads already in flight.
     */
    public void setUploadListener(AudioUploader.UploadListener listener) {
        mUploadListener = listener;
    }

    /**
     * A null consumer is ignored.
     */
    public void register16kPcmConsumer(Supporter.Pcm16kConsumer consumer) {
        if (consumer != null) {
            mPcmConsumers.add(consumer);
        }
    }

    public void unregister16kPcmConsumer(Supporter.Pcm16kConsumer consumer) {
        mPcmConsumers.remove(consumer);
    }

    /**
     * Uploads every finished audio file left in the audio directory (not the one being recorded,
     * not one already uploading); deletes those past the business's expiry, and gives up on those
     * that failed the business's retry limit.
     */
    public void resumeUploadTasks() {
        // Reads both fields once, so a concurrent setBusinessAlias cannot mix one business's
        // settings with another business's uploader.
        AudioRecordContext recordContext = mRecordContext;
        AudioUploader uploader = mUploader;
        if (recordContext == null || uploader == null) {
            throw new IllegalStateException("setBusinessAlias first");
        }
        String dirPath = recordContext.getAudioCacheDir();
        // A null or empty setting falls back to the app's files directory plus "audio".
        File dir = TextUtils.isEmpty(dirPath)
                ? new File(recordContext.getAppContext().getFilesDir(), "audio") : new File(dirPath);
        // listFiles returns null when the directory is missing or cannot be listed, which here
        // just means there is nothing to resume.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".amr"));
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (mRecordingFiles.containsKey(path) || mUploadingFiles.containsKey(path)) {
                continue;
            }
            // Expiry is judged by last-modified time. With an expiry of 86,400,000 ms, a file last
            // written 25 hours ago is deleted and forgotten, even if its upload never failed.
            if (now - file.lastModified() > recordContext.getAudioExpiredDuration()) {
                mFailedFiles.remove(path);
                if (!file.delete()) {
                    LogUtil.log(TAG, "expired file not deleted: " + path);
                }
                continue;
            }
            // A file that failed in this process keeps its RecordResult and retry count.
            // AudioUploader raises the count on each failure, so with a limit of 3 the file is
            // skipped after its third failure. A file not known here gets a new result whose start
            // and end are both its last-modified time.
            RecordResult result = mFailedFiles.get(path);
            if (result == null) {
                result = new RecordResult(file, file.lastModified(), file.lastModified());
            } else if (result.retryCount >= recordContext.getMaxUploadRetryCount()) {
                continue;
            }
            upload(uploader, result);
        }
    }

    private IRecordService requireService() {
        IRecordService service = mRecordService;
        if (service == null) {
            throw new IllegalStateException("setBusinessAlias first");
        }
        return service;
    }

    private void upload(AudioUploader uploader, RecordResult result) {
        // Marked as uploading before the call because AudioUploader may answer synchronously
        // (invalid file, no service). If it were marked afterwards, onFail would run first and
        // leave an entry that makes resumeUploadTasks skip the file from then on.
        mUploadingFiles.put(result.file.getAbsolutePath(), result);
        uploader.upload(result);
    }

    /**
     * Keeps mRecordingFiles in step with the recorder, so resumeUploadTasks leaves the open file
     * alone.
     */
    private final AudioRecorder.FileSliceListener mFileSliceListener = new AudioRecorder.FileSliceListener() {
        @Override
        public void onAudioFileCreated(String filePath) {
            mRecordingFiles.put(filePath, System.currentTimeMillis());
        }

        @Override
        public void onAudioFileSliced(String filePath) {
            // The start time stored at creation. If the created callback was missed, the file is
            // stamped with start and end both set to now.
            Long start = mRecordingFiles.remove(filePath);
            AudioUploader uploader = mUploader;
            // Before any business is set there is no uploader. The file stays on disk and, being
            // out of mRecordingFiles, a later resumeUploadTasks picks it up.
            if (uploader == null) {
                return;
            }
            long now = System.currentTimeMillis();
            upload(uploader, new RecordResult(new File(filePath), start == null ? now : start, now));
        }
    };

    /**
     * Bookkeeping runs before the outside listener is told, so that listener already sees the maps
     * updated.
     */
    private final AudioUploader.UploadListener mInnerUploadListener = new AudioUploader.UploadListener() {
        @Override
        public void onSuccess(RecordResult result) {
            String path = result.file.getAbsolutePath();
            mUploadingFiles.remove(path);
            // Clears any earlier failure record, so a retried file that now succeeds is not
            // retried again.
            mFailedFiles.remove(path);
            AudioUploader.UploadListener listener = mUploadListener;
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

        @Override
        public void onFail(RecordResult result, int errorCode, Throwable errorMsg) {
            String path = result.file.getAbsolutePath();
            mUploadingFiles.remove(path);
            // Keeps the result object, whose retryCount AudioUploader has already raised, for the
            // next resumeUploadTasks.
            mFailedFiles.put(path, result);
            AudioUploader.UploadListener listener = mUploadListener;
            if (listener != null) {
                listener.onFail(result, errorCode, errorMsg);
            }
        }
    };

    /**
     * The only consumer handed to the service; it forwards the provider and every frame to each
     * registered consumer in turn.
     */
    private final Supporter.Pcm16kConsumer mPcmFanOut = new Supporter.Pcm16kConsumer() {
        @Override
        public void setPcm16kProvider(Supporter.Pcm16kProvider provider) {
            for (Supporter.Pcm16kConsumer consumer : mPcmConsumers) {
                consumer.setPcm16kProvider(provider);
            }
        }

        @Override
        public void onPcm16kFeed(byte[] pcmData, int audioLevel) {
            for (Supporter.Pcm16kConsumer consumer : mPcmConsumers) {
                consumer.onPcm16kFeed(pcmData, audioLevel);
            }
        }
    };
}
