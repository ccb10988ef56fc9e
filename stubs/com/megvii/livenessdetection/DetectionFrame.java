// Stand-in for the Face++ liveness engine (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

/** A frame as the engine analysed it; null face info when it found no face. */
public class DetectionFrame {
    private final FaceInfo faceInfo;

    public DetectionFrame(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
}
