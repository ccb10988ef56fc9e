package com.didi.zxing.zxingbarcode.analyzer;

import android.graphics.Bitmap;

import com.didi.dqr.Result;
import com.didi.zxing.zxingbarcode.camera.FrameMetadata;
import com.didi.zxing.zxingbarcode.util.BitmapUtils;

/**
 * One decoded code with the frame (NV21) it was found in; result points are in upright frame
 * coordinates (imageWidth x imageHeight).
 */
public class BarcodeResult {

    public final Result result;
    public final byte[] frame;
    public final FrameMetadata metadata;
    public Bitmap bitmap;

    public BarcodeResult(Result result, byte[] frame, FrameMetadata metadata) {
        this.result = result;
        this.frame = frame;
        this.metadata = metadata;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public int getImageWidth() {
        return metadata.getRotation() % 180 == 0 ? metadata.getWidth() : metadata.getHeight();
    }

    public int getImageHeight() {
        return metadata.getRotation() % 180 == 0 ? metadata.getHeight() : metadata.getWidth();
    }

    /**
     * The upright frame, built on first use.
     */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null && frame != null) {
            bitmap = BitmapUtils.frameBytesToBitmap(frame, metadata);
        }
        return bitmap;
    }
}
