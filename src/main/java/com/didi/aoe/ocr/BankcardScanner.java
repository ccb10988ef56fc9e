package com.didi.aoe.ocr;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.aoe.bankocr.BankOcrInterceptor;
import com.didi.aoe.bankocr.model.CardInfo;
import com.didi.aoe.bankocr.model.RecongnitionInfo;
import com.didi.aoe.bankocr.model.pojo.DetectInfo;
import com.didi.aoe.core.AoeClient;
import com.didi.aoe.model.VisionImage;

/**
 * 银行卡识别：逐帧送入 NV21 图像，经 {@link AoeClient} 的解释器链识别，结果回调给 {@link Callback}。
 * 识别出卡号后暂停，直到再次调用 {@link #start()}。
 */
public class BankcardScanner {

    public interface Callback {
        /**
         * One result per handled frame.
         */
        void onResult(@NonNull BankcardInfo info);
    }

    private final AoeClient client;
    private Callback callback;
    private ScanPolicy policy = new ScanPolicy.Builder().build();
    private volatile boolean scanning;

    public BankcardScanner(Context context) {
        this.client = new AoeClient(context, BankOcrInterceptor.MODEL_DIR);
    }

    /**
     * Loads the model (init); the listener is told whether it is ready.
     */
    public void init(boolean reload, @Nullable AoeClient.ReadyListener listener) {
        client.init(reload, listener);
    }

    public boolean isReady() {
        return client.isReady();
    }

    /**
     * Releases the model (release).
     */
    public void release() {
        scanning = false;
        client.release();
    }

    /**
     * Sets the result callback.
     */
    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets the scan policy.
     */
    public void setScanPolicy(@NonNull ScanPolicy policy) {
        this.policy = policy;
    }

    /**
     * Starts (or resumes) scanning, loading the model first if it is not ready.
     */
    public void start() {
        client.init(false, null);
        scanning = true;
    }

    /**
     * Recognizes one NV21 frame. Frames are dropped while not scanning or when the model is not
     * ready.
     */
    public void scanFrame(byte[] data, int width, int height, int rotate) {
        Callback cb = callback;
        if (!scanning || cb == null || data == null) {
            return;
        }
        VisionImage image = new VisionImage(data, width, height, rotate);
        Object result = client.process(image);
        if (!(result instanceof CardInfo)) {
            return;
        }
        BankcardInfo info = toBankcardInfo((CardInfo) result, image);
        if (info.getState() == BankcardInfo.STATE_RECOGNIZED) {
            scanning = false;
        }
        cb.onResult(info);
    }

    private BankcardInfo toBankcardInfo(CardInfo card, VisionImage image) {
        DetectInfo numberBox = card.getDetectCardNum();
        RecongnitionInfo recognition = card.getRecongnitionInfo();
        String number = recognition == null ? null : recognition.getCardNumber();
        boolean numberFound = numberBox != null && (!policy.checkNumberSize || numberBox.sizeVaild());
        int state;
        if (numberFound && !TextUtils.isEmpty(number)) {
            state = BankcardInfo.STATE_RECOGNIZED;
        } else if (numberFound) {
            state = BankcardInfo.STATE_CARD_NUMBER;
        } else if (card.getDetectCard() != null) {
            state = BankcardInfo.STATE_CARD;
        } else {
            state = BankcardInfo.STATE_NONE;
        }
        return new BankcardInfo(state, numberFound ? number : null, image, numberFound ? numberBox : null);
    }
}
