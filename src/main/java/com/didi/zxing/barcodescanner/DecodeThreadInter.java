package com.didi.zxing.barcodescanner;

import android.graphics.Rect;

/**
 * A thread that decodes camera preview frames for BarcodeView.
 */
public interface DecodeThreadInter {

    void setSourceTag(String sourceTag);

    void setContinuous(boolean continuous);

    void setDecoder(Decoder decoder);

    void setCropRect(Rect cropRect);

    void start();

    void pause();

    void stop();
}
