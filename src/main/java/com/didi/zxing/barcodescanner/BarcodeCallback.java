package com.didi.zxing.barcodescanner;

import com.didi.dqr.ResultPoint;

import java.util.List;

/**
 * Callback for barcode scanning events.
 * 老的扫码结果回调，参考com.didi.zxing.barcodescanner.BarcodeResult
 */
@Deprecated
public interface BarcodeCallback {
    /**
     * Handle a barcode scan result.
     * 单码返回结果回调接口
     *
     * @param result The result
     */
    void onBarcodeResult(BarcodeResult result);

    /**
     * Receive possible result points
     *
     * @param resultPoints the list of result points
     */
    void onPossibleResultPoints(List<ResultPoint> resultPoints);
}
