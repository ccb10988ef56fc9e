package com.didi.dqr.qrcode.detector;

import com.didi.dqr.DecodeHintType;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.multi.qrcode.detector.MultiFinderPatternFinder;

import java.util.Map;

/**
 * Locates QR symbols in a black-and-white image: finds finder pattern triples, then samples the
 * symbol grid from a chosen triple (zxing's finder and sampler do the work).
 */
public class Detector extends com.google.zxing.qrcode.detector.Detector {

    public final BitMatrix image;

    public Detector(BitMatrix image) {
        super(image.delegate);
        this.image = image;
    }

    /**
     * Every finder pattern triple found, best first; none found gives an empty, unfound result.
     */
    public MultiDetectorResult detectMulti(Map hints) {
        MultiDetectorResult result = new MultiDetectorResult();
        Map<com.google.zxing.DecodeHintType, Object> zxingHints = DecodeHintType.toZxing(hints);
        try {
            MultiFinderPatternFinder finder = new MultiFinderPatternFinder(image.delegate, null);
            for (com.google.zxing.qrcode.detector.FinderPatternInfo info : finder.findMulti(zxingHints)) {
                result.addResult(new DetectorResult(FinderPatternInfo.from(info)));
            }
        } catch (NotFoundException e) {
            // nothing located in this frame
        }
        return result;
    }

    public DetectorResult processFinderPatternInfo(FinderPatternInfo info, Object detectParams) throws NotFoundException, FormatException {
        com.google.zxing.common.DetectorResult sampled = processFinderPatternInfo(info.toZxing());
        DetectorResult result = new DetectorResult(new BitMatrix(sampled.getBits()), ResultPoint.from(sampled.getPoints()), info);
        result.detectParams = detectParams;
        return result;
    }
}
