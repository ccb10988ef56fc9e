/*
 * Wraps a native watermarking engine whose model file is extracted from assets. The constructor
 * releases the model on the calling thread, then starts a worker thread that loads the model and
 * opens initLock. Callers block in waitUntilReady before stamping frames with addWaterMark, which
 * runs on the caller's own thread. On ON_DESTROY, release hands unloading and thread shutdown to
 * that same worker.
 */
package com.didi.sec.mark;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.sec.mark.utils.FileUtils;

public class Watermark implements LifecycleObserver {

    public static final String MODEL_DIR = "didimark_models";
    public static final String[] MODEL_FILES = new String[]{
            "didimarkmodel.bin"
    };
    public static final String[] MODEL_ZIP_FILES = new String[]{
            "didimarkmodel.bin.zip"
    };

    /**
     * Matched by index with MODEL_FILES and MODEL_ZIP_FILES, and compared against the extracted
     * file, not the zip.
     */
    public static final String[] MODEL_MD5S = new String[]{
            "e29e1b7989cddc7ea867b5c7261d67d7"
    };

    public final WatermarkNative nativeWatermark;
    /**
     * Written on the worker thread and read by waitUntilReady callers on other threads, hence
     * volatile.
     */
    public volatile boolean ready = false;
    public final HandlerThread thread;
    public final Handler handler;
    /**
     * Opened once after the load attempt and never closed, so later waitUntilReady calls return at
     * once.
     */
    public ConditionVariable initLock = new ConditionVariable();

    public Watermark(final Context context) {
        nativeWatermark = new WatermarkNative();
        FileUtils.releaseAssets(context, MODEL_DIR, MODEL_FILES,
                MODEL_ZIP_FILES, MODEL_MD5S);

        thread = new HandlerThread("didi_watermark") {
            @Override
            public void onLooperPrepared() {
                ready = loadModel(context.getDir(MODEL_DIR, Context.MODE_PRIVATE).getPath());
                initLock.open();
            }
        };
        thread.start();
        // getLooper waits only until the looper exists, not until loadModel finishes;
        // waitUntilReady covers that.
        handler = new Handler(thread.getLooper());
    }

    /**
     *
     * @param srcData SRC视频帧数据
     * @param nImageWidth SRC宽
     * @param nImageHeight SRC高
     * @param outData 输出参数：输出数据buf
     * @param position 水印位置
     * @return native层返回值，出错时为0
     */
    public int addWaterMark(byte[] srcData, int nImageWidth, int nImageHeight,
                              byte[] outData, int position) {
        if (nativeWatermark != null) {
            try {
                return nativeWatermark.addWaterMark(srcData, nImageWidth, nImageHeight, outData, position);
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public boolean waitUntilReady() {
      // Blocks with no timeout until loading has been attempted; false means the native init
      // returned false or threw.
      initLock.block();
      return ready;
    }

    public final boolean loadModel(String dir){
        if (nativeWatermark != null) {
            try {
                return nativeWatermark.modelInit(dir);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public final void unloadModel(){
        if (nativeWatermark != null) {
            try {
               nativeWatermark.ModelUnInit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears anything posted after the outer removal. It then unloads on the
                    // thread that loaded the model, before quit stops the looper.
                    handler.removeCallbacksAndMessages(null);
                    unloadModel();
                    if (thread != null) {
                        thread.quit();
                    }
                }
            });
        }
    }

}
