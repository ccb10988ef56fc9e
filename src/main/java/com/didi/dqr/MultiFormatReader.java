/*
 * Decodes one barcode from a binary bitmap along two paths. When the hints allow QR codes, the
 * bitmap runs through a detector task and then a decoder task, and decoded text with the first
 * detection's points becomes a QR_CODE result. Otherwise, or when that path fails and other
 * formats were named, the bitmap goes to zxing's multi-format reader. setHints keeps that reader's
 * hints in step with this object's.
 */
package com.didi.dqr;

import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.task.base.DqrTaskData;
import com.didi.dqr.task.base.TaskExecutor;
import com.didi.dqr.task.decoder.DecoderTask;
import com.didi.dqr.task.detector.DetectorTask;
import com.google.zxing.NotFoundException;

import java.util.Collection;
import java.util.Map;

/**
 * Decodes one barcode from a frame. QR codes go through the detector and decoder tasks; the
 * other requested formats go to zxing's readers.
 */
public final class MultiFormatReader {

    public Map<DecodeHintType, ?> hints;
    public DecodeOptions decodeOptions;
    public final com.google.zxing.MultiFormatReader delegate = new com.google.zxing.MultiFormatReader();

    public void setHints(Map<DecodeHintType, ?> hints) {
        this.hints = hints;
        delegate.setHints(DecodeHintType.toZxing(hints));
    }

    public void setDecodeOptions(DecodeOptions decodeOptions) {
        this.decodeOptions = decodeOptions;
    }

    public Result decodeWithState(BinaryBitmap image) throws NotFoundException {
        Collection<?> formats = hints != null ? (Collection<?>) hints.get(DecodeHintType.POSSIBLE_FORMATS) : null;
        // QR is tried when no formats are given, when the set is empty, or when it names QR_CODE.
        // For example, {EAN_13} skips it, and {QR_CODE, EAN_13} tries it first.
        boolean qr = formats == null || formats.isEmpty() || formats.contains(BarcodeFormat.QR_CODE);
        if (qr) {
            DqrTaskData data = new DqrTaskData();
            data.setBitmap(image);
            // A fresh options object is built for each decode. It copies only the binarizer, the
            // auto-zoom listener and the base distance, and its hints always come from this
            // reader's map.
            DecodeOptions options = new DecodeOptions();
            if (decodeOptions != null) {
                options.binarizer = decodeOptions.binarizer;
                options.autoZoomListener = decodeOptions.autoZoomListener;
                options.baseDistance = decodeOptions.baseDistance;
            }
            options.hints = hints;
            data.setDecodeOptions(options);
            // The detector task runs before the decoder task on the same task data, so detection
            // output feeds decoding.
            DqrTaskData decoded = new TaskExecutor().addTask(new DetectorTask()).addTask(new DecoderTask()).execute(data);
            if (decoded != null && decoded.hasDecodedResult()) {
                // Only the first detector result supplies the corner points of the returned
                // result.
                DetectorResult located = decoded.getDetectorResult().results.get(0);
                return new Result(decoded.getDecoderResult().getText(), decoded.getDecoderResult().getRawBytes(),
                        located.getPoints(), BarcodeFormat.QR_CODE);
            }
        }
        // Falls back to zxing only when formats were named and they are not QR_CODE alone. For
        // example, {QR_CODE} ends here without zxing, while {QR_CODE, EAN_13} falls back.
        if (formats != null && !formats.isEmpty() && !(qr && formats.size() == 1)) {
            return Result.from(delegate.decodeWithState(image.delegate));
        }
        // Reached when no formats, or only QR_CODE, were requested and the QR path decoded
        // nothing.
        throw NotFoundException.getNotFoundInstance();
    }

    public void reset() {
        // Resets only the zxing reader; the hints and decode options kept here stay as they are.
        delegate.reset();
    }
}
