/*
 * Turns camera preview frames into barcode results on background threads and posts each outcome to
 * a result handler. The flow runs like this: start() creates a handler thread and a pooled
 * executor, then registers previewCallback. Each preview frame is posted to that thread, where
 * messageCallback hands it to a ZxingRunnable on the executor. The runnable runs processFrame and
 * then decodeByZxing, which picks a binarizer, decodes, notifies observers, drops repeated results
 * and sends a success or failure message. The volatile running flag gates every stage. pause() and
 * stop() expect start() to have run, since they use the executor and thread it creates.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.BinarizerEnum;
import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.OpenCVBinarizer;
import com.didi.dqr.PlanarYUVLuminanceSource;
import com.didi.dqr.Result;
import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.dqr.multi.qrcode.QRCodeMultiReader;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.util.DecodeConfigUtil;
import com.didi.util.QRCodeMode;
import com.didi.util.ScanResultObserver;
import com.didi.zxing.R;
import com.didi.zxing.barcodescanner.camera.CameraInstance;
import com.didi.zxing.barcodescanner.camera.PreviewCallback;
import com.didi.zxing.barcodescanner.executor.BalanceExecutor;
import com.didi.zxing.barcodescanner.store.DqrStore;
import com.didi.zxing.barcodescanner.tasker.ZxingRunnable;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class MultiDecoderThread implements DecodeThreadInter {

    public static final String TAG = "MultiDecoderThread";
    /**
     * Acts as the lower bound for the executor's largest pool size and as the default when no pool
     * size has been stored.
     */
    public static final int DEFAULT_POOL_SIZE = 3;

    public HandlerThread handlerThread;
    public Handler resultHandler;
    /**
     * Serialises posting to threadHandler in previewCallback with the teardown in stop(), so no
     * frame is posted while the thread is being quit.
     */
    public final Object lock = new Object();
    /**
     * Guards lastResultText and lastResultTime as a pair, because several executor threads can
     * finish frames at the same moment.
     */
    private final Object resultLock = new Object();
    public CameraInstance camera;
    public Decoder decoder;
    public Rect cropRect;
    /**
     * Set by start() and subtracted from the finish time, giving observers the time elapsed since
     * scanning began.
     */
    public long startTime;
    public MultiFormatReader formatReader;
    public QRCodeMode codeMode = QRCodeMode.ZXING;
    public BalanceExecutor<ZxingRunnable> executor;
    public QRCodeMultiReader multiReader;
    public DecodeOptions decodeOptions;
    public volatile boolean enabled;
    public boolean multiMode = false;
    public Context context;
    /**
     * Together with lastResultTime and minIntervalMs, suppresses repeats. If the same text is
     * decoded 1500 ms after the last delivery it is dropped; at 2100 ms it is delivered again.
     */
    public String lastResultText;
    public volatile long lastResultTime;
    public int minIntervalMs = 2000;
    public boolean continuous = true;
    
    public String sourceTag;
    /**
     * Counts frames that reach processFrame. decodeByZxing compares it with the enhance interval
     * to choose which frames get enhanced binarization.
     */
    public volatile int frameCount;
    public volatile int decodeState = 0;
    /**
     * Records the binarizer used for the previous frame so that the mixed modes can alternate. It
     * is null until the first frame, so the first choice falls to the else branches.
     */
    public volatile BinarizerEnum binarizerType = null;

    public volatile boolean running = false;
    public Handler threadHandler;
    public List<ScanResultObserver> observers;

    /**
     * Runs on the handler thread. Messages that arrive after running is cleared are discarded.
     * Only zxing_decode starts work; any other message and any exception simply end with true,
     * which marks the message as handled.
     */
    public final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                if (message != null) {
                    if (!running) {
                        return true;
                    }
                    if (message.what == R.id.zxing_decode) {
                        // Reuses a pooled runnable when the executor has one, and builds a new one
                        // around the frame when it returns null.
                        ZxingRunnable runnable = executor.obtain();
                        if (runnable == null) {
                            runnable = new ZxingRunnable((SourceData) message.obj) {
                                @Override
                                public void runTask() {
                                    try {
                                        processFrame(getSourceData());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        } else {
                            runnable.setSourceData((SourceData) message.obj);
                        }
                        executor.execute(runnable);
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
    };

    /**
     * Must be called on the main thread. Multi mode builds a QRCodeMultiReader and its own decode
     * options from the hints. Single mode configures one MultiFormatReader with the same hints and
     * the decoder's options.
     */
    public MultiDecoderThread(Context context, CameraInstance camera, Decoder decoder, Handler resultHandler, QRCodeMode codeMode, boolean isMulti) {
        Util.validateMainThread();

        this.context = context.getApplicationContext();
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
        this.codeMode = codeMode;
        this.multiMode = isMulti;

        if (multiMode) {
            multiReader = new QRCodeMultiReader();
            Map<DecodeHintType, ?> hints = buildHints(decoder.getDecodeOptions());
            decodeOptions = new DefaultDecoderFactory().createDecoder(hints).getDecodeOptions();
        } else {
            Map<DecodeHintType, ?> hints = buildHints(decoder.getDecodeOptions());
            formatReader = new MultiFormatReader();
            formatReader.setHints(hints);
            formatReader.setDecodeOptions(decoder.getDecodeOptions());
        }

        // The observer list is created only when the loader is non-null, which is why
        // notifyObservers and stop() check it for null.
        ServiceLoader<ScanResultObserver> serviceLoader = ServiceLoader.load(ScanResultObserver.class);
        if (serviceLoader != null) {
            observers = new ArrayList<>();
            for (ScanResultObserver observer : serviceLoader) {
                observers.add(observer);
            }
        }
    }

    /**
     * Copies any existing hints, then fixes POSSIBLE_FORMATS, TRY_HARDER and the optional
     * character set. When the options list no formats, the passed-in object itself is changed: its
     * formats field becomes {QR_CODE}, and that same set goes into the hints. TRY_HARDER is always
     * forced to false, overriding any copied value.
     */
    private Map<DecodeHintType, ?> buildHints(DecodeOptions decodeOptions) {
        EnumMap<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

        if (decodeOptions.hints != null) {
            hints.putAll(decodeOptions.hints);
        }

        Collection<BarcodeFormat> formats = decodeOptions.formats;
        if (formats == null || formats.isEmpty()) {
            decodeOptions.formats = EnumSet.of(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeOptions.formats);

        hints.put(DecodeHintType.TRY_HARDER, false);

        if (decodeOptions.characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, decodeOptions.characterSet);
        }

        return hints;
    }

    /**
     * Applies the current crop rect to each frame before decoding. Frames in any mode other than
     * ZXING are counted but not decoded.
     */
    private void processFrame(SourceData sd) {
        frameCount++;
        sd.setCropRect(cropRect);
        if (codeMode == QRCodeMode.ZXING) {
            decodeByZxing(sd);
        }
    }


    /**
     * Renders the source's thumbnail into an ARGB bitmap and stores it as JPEG bytes at quality
     * 50. The scale factor is thumbnail width over source width, so a 640-wide thumbnail of a
     * 1280-wide source gives 0.5.
     */
    public static void attachBarcodeBitmap(PlanarYUVLuminanceSource source,
                                           Bundle bundle) {

        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width,
                width, source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

        bundle.putByteArray("barcode_bitmap", outputStream.toByteArray());
        bundle.putFloat("barcode_scaled_factor", (float) width / source.getWidth());
    }

    /**
     * Converts the data into LuminanceSource according to cropRect.
     *
     * @param data A PreView callback data.
     * @return A LuminanceSource.
     */
    public LuminanceSource createLuminanceSource(SourceData data) {
        // When neither this object nor the frame has a crop, the crop covers the whole frame. A
        // 1920x1080 frame, for example, gets Rect(0, 0, 1920, 1080).
        if (cropRect == null && data.getCropRect() == null) {
            data.setCropRect(new Rect(0, 0, data.getDataWidth(), data.getDataHeight()));
        }
        return data.createSource();
    }

    private void registerPreviewCallback() {
        // With a closed or missing camera nothing is registered, so start() then produces no
        // frames.
        if (camera != null && camera.isOpen()) {
            camera.requestPreview(previewCallback);
        }
    }

    @Override
    public void setSourceTag(String sourceTag) {
        // A null tag is stored as "notSet" rather than null.
        this.sourceTag = sourceTag == null ? "notSet" : sourceTag;
    }

    @Override
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    @Override
    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    /**
     * A callback for PreView receiving a frame and an error.
     */
    public final PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreview(SourceData sd) {
            // running is checked under the same lock that stop() holds while removing messages and
            // quitting the thread. Once stop() has passed that block, no new frame can reach the
            // quit handler.
            synchronized (lock) {
                if (running) {
                    threadHandler.obtainMessage(R.id.zxing_decode, sd).sendToTarget();
                }
            }
        }

        @Override
        public boolean shouldStopPreview() {
            // Never asks the camera to stop, so frames keep arriving until pause() or stop().
            return false;
        }

        @Override
        public void onPreviewError(Exception e) {
            synchronized (lock) {
                if (running) {
                    threadHandler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
                }
            }
        }
    };

    /**
     * Builds a luminance source, chooses a binarizer, decodes one code or several, then reports
     * the result. The binarizer step is skipped when the source is null, and decoding then runs
     * with a null bitmap.
     */
    public final void decodeByZxing(SourceData sd) {
        DqrStatisticsWrapper.getInstance().setDecodeProvider("zxing");
        LuminanceSource source = createLuminanceSource(sd);
        BinaryBitmap bitmap = null;
        if (source != null) {
            GlobalHistogramBinarizer binarizer;
            // Picks the binarizer from the configured mode. The mixed modes alternate between
            // frames using binarizerType; for Commixture, frame 1 uses Global, frame 2 Hybrid,
            // frame 3 Global, and so on.
            switch (decoder.getDecodeOptions().binarizer) {
                case CommixtureWithOpenCV:
                    if (!OpenCVBinarizer.hasError()) {
                        // With OpenCV usable, frames alternate OpenCV, Hybrid, OpenCV. When OpenCV
                        // has reported an error, control falls through to the Commixture case
                        // below.
                        if (binarizerType == BinarizerEnum.OpenCV) {
                            binarizerType = BinarizerEnum.HybridBinarizer;
                            binarizer = new HybridBinarizer(source);
                            break;
                        }
                        binarizerType = BinarizerEnum.OpenCV;
                        binarizer = new OpenCVBinarizer(source);
                        DecodeConfig decodeConfig = DecodeConfigUtil.getDecodeConfig();
                        if (decodeConfig != null) {
                            ((OpenCVBinarizer)binarizer).setOpenCVParams(decodeConfig.getOpenCVParams());
                        }
                        break;
                    }
                    // OpenCV出错时，按混合模式处理
                case Commixture:
                    // 混合模式，HybridBinarizer和GlobalHistogramBinarizer交替使用
                    if (binarizerType == BinarizerEnum.GlobalHistogramBinarizer) {
                        binarizerType = BinarizerEnum.HybridBinarizer;
                        binarizer = new HybridBinarizer(source);
                    } else {
                        binarizerType = BinarizerEnum.GlobalHistogramBinarizer;
                        binarizer = new GlobalHistogramBinarizer(source);
                    }
                    break;
                case HybridBinarizer:
                    binarizerType = BinarizerEnum.HybridBinarizer;
                    binarizer = new HybridBinarizer(source);
                    break;
                case GlobalHistogramBinarizer:
                    binarizerType = BinarizerEnum.GlobalHistogramBinarizer;
                    binarizer = new GlobalHistogramBinarizer(source);
                    break;
                case OpenCV:
                    // Unlike the other cases, this one leaves binarizerType unchanged.
                    if (OpenCVBinarizer.hasError()) { // OpenCV出错，默认使用HybridBinarizer
                        binarizer = new HybridBinarizer(source);
                    } else {
                        binarizer = new OpenCVBinarizer(source);
                        DecodeConfig decodeConfig2 = DecodeConfigUtil.getDecodeConfig();
                        if (decodeConfig2 != null) {
                            ((OpenCVBinarizer)binarizer).setOpenCVParams(decodeConfig2.getOpenCVParams());
                        }
                    }
                    break;
                default:
                    binarizer = new HybridBinarizer(source);
                    break;
            }
            DecodeConfig decodeConfig3 = DecodeConfigUtil.getDecodeConfig();
            // Every Nth frame gets an enhanced binarizer. An interval of 0 turns this off and also
            // avoids a modulo by zero. With an interval of 5, frames 5, 10, 15 and so on are
            // enhanced, switching to OpenCV unless it has erred or was already chosen.
            if (decodeConfig3 != null && decodeConfig3.getEnhanceInterval() != 0 && frameCount % decodeConfig3.getEnhanceInterval() == 0) {
                if (!OpenCVBinarizer.hasError() && binarizerType != BinarizerEnum.OpenCV) {
                    binarizer = new OpenCVBinarizer(source);
                }
                binarizer.setEnhanced(true);
            }
            bitmap = new BinaryBitmap(binarizer);
        }
        Result results[];
        // Any decode exception, including a code not being found, leaves results null. The reader
        // is reset in finally so that state from one frame does not carry into the next.
        if (multiMode) {
            try {
                results = multiReader.decodeMultiple(bitmap, decodeOptions);
            } catch (Exception e) {
                e.printStackTrace();
                results = null;
            } finally {
                multiReader.reset();
            }
        } else {
            try {
                results = new Result[]{formatReader.decodeWithState(bitmap)};
            } catch (Exception e) {
                e.printStackTrace();
                results = null;
            } finally {
                formatReader.reset();
            }
        }

        // Frames that finish decoding after pause() or stop() are dropped before anything is
        // reported.
        if (!running) {
            return;
        }

        boolean gotResult = results != null && results.length > 0;

        // Observers hear about every decoded frame, success or failure, with the time since
        // start() and the current elapsed-realtime clock.
        notifyObservers(sd, gotResult, SystemClock.elapsedRealtime() - startTime, SystemClock.elapsedRealtime());

        if (gotResult) {
            synchronized (resultLock) {
                if (TextUtils.equals(lastResultText, results[0].getText()) &&
                        (SystemClock.elapsedRealtime() - lastResultTime) < minIntervalMs) {
                    return;
                }
                lastResultText = results[0].getText();
                lastResultTime = SystemClock.elapsedRealtime();
            }
            long now = System.currentTimeMillis();

            if (resultHandler != null) {
                int width;
                int height;
                // Width and height swap for portrait rotations, so 1280x720 data at rotation 90 is
                // reported as 720 wide and 1280 high in arg1 and arg2.
                if (sd.getRotation() == 90 || sd.getRotation() == 270) {
                    width = sd.getDataHeight();
                    height = sd.getDataWidth();
                } else {
                    width = sd.getDataWidth();
                    height = sd.getDataHeight();
                }
                Message message = Message.obtain(resultHandler, R.id.zxing_multi_decode_succeeded,
                        width, height, results);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sourceData", sd);
                // The message carries the frame itself, a JPEG thumbnail with its scale factor,
                // and a flag marking it as a ZXing result.
                attachBarcodeBitmap(sd.createSource(), bundle);
                bundle.putBoolean("isZxing", true);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (resultHandler != null) {
            // A failure message is sent for every frame that yields no result, so the receiver
            // gets one message per decoded frame.
            Message message = Message.obtain(resultHandler, R.id.zxing_decode_failed);
            message.sendToTarget();
        }
    }

    /**
     * Calls onSuccess or onFailure on each loaded observer. It does nothing when no observers were
     * found.
     */
    public final void notifyObservers(SourceData sd, boolean result, long time, long finishTime) {
        if (observers != null && observers.size() > 0) {
            for (ScanResultObserver observer : observers) {
                if (result) {
                    observer.onSuccess(finishTime, time, sd);
                } else {
                    observer.onFailure(finishTime, time, sd);
                }
            }
        }
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /**
     * Pause decoding.
     */
    @Override
    public void pause() {
        // Clearing running first makes queued messages and in-flight frames drop their output. The
        // executor's current interval and pool size are saved, and start() reads them back later.
        running = false;
        if (camera != null && camera.isOpen()) {
            camera.stopPreview();
        }
        DqrStore.getInstance().putAndSave(context, "key_interval", executor.getInterval());
        DqrStore.getInstance().putIntAndSave(context, "key_poolSize", executor.getPoolSize());
    }

    @Override
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
        if (cropRect != null) {
            cropRect.toString();
        }
    }

    /**
     * Start decoding.
     */
    @Override
    public void start() {
        // Must be called on the main thread. The handler thread and executor are created only when
        // none exists, so a start() after pause() reuses them, while a start() after stop() builds
        // new ones.
        Util.validateMainThread();
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            threadHandler = new Handler(handlerThread.getLooper(), messageCallback);
            DecodeConfig config = DecodeConfigUtil.getDecodeConfig();
            // Uses the interval saved by the last pause(), or 100 when none has been stored.
            int interval = DqrStore.getInstance().getInt(context, "key_interval", 100);
            if (config != null && config.isDynamicPoolEnabled()) {
                int coreNum = Runtime.getRuntime().availableProcessors();
                int poolSize = DqrStore.getInstance().getInt(context, "key_poolSize", DEFAULT_POOL_SIZE);
                // The upper pool bound is the core count plus two, but never below 3. Eight cores
                // give 10, and one core gives 3.
                coreNum = Math.max(DEFAULT_POOL_SIZE, coreNum + 2);
                executor = new BalanceExecutor<>(context, 3, coreNum, poolSize, interval);
            } else {
                // Without dynamic pooling, the executor gets fixed values regardless of what was
                // stored.
                executor = new BalanceExecutor<>(context, 3, 3, 3, 100);
            }
        }
        running = true;
        registerPreviewCallback();
        startTime = SystemClock.elapsedRealtime();
        DqrStatisticsWrapper.getInstance().startTracking(2);
    }

    /**
     * Stop decoding.
     */
    @Override
    public void stop() {
        // Observers get onCancel first. Then, under lock, pending frames are discarded, the thread
        // quits and is nulled so the next start() creates a fresh one, and the executor is shut
        // down.
        Util.validateMainThread();
        running = false;
        if (observers != null && observers.size() > 0) {
            for (ScanResultObserver observer : observers) {
                observer.onCancel();
            }
        }

        synchronized (lock) {
            threadHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            handlerThread = null;
            executor.shutdown();
        }
        DqrStatisticsWrapper.getInstance().endTracking();
    }
}
