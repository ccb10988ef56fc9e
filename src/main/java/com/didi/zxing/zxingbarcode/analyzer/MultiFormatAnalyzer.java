/*
 * Decodes one CameraX frame per analyze call. The image is copied into a new NV21 buffer, wrapped
 * as a rotated luminance source, binarized, and read by the multi-QR reader or the single reader.
 * Hints and options are fixed in the constructor from the format list and DecodeConfig. After
 * clear, later frames are dropped without calling the listener. lastBinarizer carries over between
 * calls, so in Commixture modes successive frames alternate binarizers.
 */
package com.didi.zxing.zxingbarcode.analyzer;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.BinarizerEnum;
import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.PlanarYUVLuminanceSource;
import com.didi.dqr.Result;
import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.dqr.multi.qrcode.QRCodeMultiReader;
import com.didi.zxing.barcodescanner.DecodeConfig;
import com.didi.zxing.barcodescanner.SourceData;
import com.didi.zxing.zxingbarcode.camera.FrameMetadata;
import com.didi.zxing.zxingbarcode.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes the codes of the requested formats in a YUV frame: the frame is turned upright, then
 * binarized (alternating global-histogram and hybrid in Commixture mode) and read either for one
 * code or, in multiple mode, for every QR code in it.
 */
public class MultiFormatAnalyzer implements Analyzer {

    public final boolean multiple;
    public final DecodeConfig decodeConfig;
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final DecodeOptions decodeOptions = new DecodeOptions();
    public MultiFormatReader reader = new MultiFormatReader();
    public QRCodeMultiReader multiReader = new QRCodeMultiReader();
    /**
     * Binarizer used on the previous frame in Commixture modes; null before the first frame, which
     * therefore gets the global-histogram one.
     */
    public BinarizerEnum lastBinarizer;

    public MultiFormatAnalyzer(boolean multiple, DecodeConfig decodeConfig, Collection<BarcodeFormat> formats) {
        this.multiple = multiple;
        this.decodeConfig = decodeConfig;
        // A null or empty list falls back to QR codes only.
        Collection<BarcodeFormat> possible = formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(possible));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        decodeOptions.hints = hints;
        decodeOptions.formats = possible;
        decodeOptions.binarizer = BinarizerEnum.Commixture;
        if (decodeConfig != null) {
            // An out-of-range index, such as -1 or values().length, keeps the Commixture default.
            int index = decodeConfig.getBinarizerIndex();
            if (index > -1 && index < BinarizerEnum.values().length) {
                decodeOptions.binarizer = BinarizerEnum.values()[index];
            }
        }
        reader.setHints(hints);
        reader.setDecodeOptions(decodeOptions);
    }

    @Override
    public void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener listener) {
        // Read once, so the reference used below and in finally stays the same even if clear runs
        // meanwhile.
        MultiFormatReader currentReader = reader;
        if (currentReader == null) {
            return;
        }
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // NV21 holds a full Y plane plus interleaved VU at quarter resolution, 1.5 bytes per
            // pixel; for example 640x480 needs 460800 bytes.
            byte[] nv21 = new byte[width * height * 3 / 2];
            ImageUtils.toNv21(image, nv21);
            // Missing image info is treated as no rotation.
            int rotation = image.getImageInfo() != null ? image.getImageInfo().getRotationDegrees() : 0;
            FrameMetadata metadata = new FrameMetadata(width, height, rotation);
            LuminanceSource source = new SourceData(nv21, width, height, ImageFormat.NV21, rotation).createSource();
            BinaryBitmap bitmap = new BinaryBitmap(nextBinarizer(source));
            Result[] results;
            if (multiple) {
                // The multi reader takes decodeOptions per call, while the single reader received
                // hints and options in the constructor.
                results = multiReader.decodeMultiple(bitmap, decodeOptions);
            } else {
                results = new Result[]{currentReader.decodeWithState(bitmap)};
            }
            BarcodeResult[] barcodeResults = new BarcodeResult[results.length];
            for (int i = 0; i < results.length; i++) {
                // Every result refers to the same nv21 array and metadata, so bitmaps built later
                // all come from this frame.
                barcodeResults[i] = new BarcodeResult(results[i], nv21, metadata);
            }
            listener.onSuccess(barcodeResults);
        } catch (Exception e) {
            // Any exception from conversion or decoding is reported here; the listener is the only
            // error path.
            listener.onFailure(e);
        } finally {
            // Runs after success and failure alike, so each frame starts with a reset reader.
            currentReader.reset();
        }
    }

    /**
     * In Commixture modes the choice flips on every call: null or Hybrid last gives
     * GlobalHistogram, and GlobalHistogram last gives Hybrid.
     */
    public final GlobalHistogramBinarizer nextBinarizer(LuminanceSource source) {
        switch (decodeOptions.binarizer) {
            case GlobalHistogramBinarizer:
                return new GlobalHistogramBinarizer(source);
            case Commixture:
            case CommixtureWithOpenCV:
                if (lastBinarizer == BinarizerEnum.GlobalHistogramBinarizer) {
                    lastBinarizer = BinarizerEnum.HybridBinarizer;
                    return new HybridBinarizer(source);
                }
                lastBinarizer = BinarizerEnum.GlobalHistogramBinarizer;
                return new GlobalHistogramBinarizer(source);
            // Any binarizer value not matched above gets the hybrid binarizer.
            default:
                return new HybridBinarizer(source);
        }
    }

    @Override
    public void clear() {
        reader = null;
    }
}
