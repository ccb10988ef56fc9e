/*
 * Frame decoder contract: analyze hands either an array of decoded codes or an exception to the
 * given listener; clear is the teardown call.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

/**
 * Looks for codes in camera frames.
 */
public interface Analyzer {

    interface OnAnalyzeListener {
        void onSuccess(@NonNull BarcodeResult[] result);

        void onFailure(@Nullable Exception e);
    }

    void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener listener);

    void clear();
}
