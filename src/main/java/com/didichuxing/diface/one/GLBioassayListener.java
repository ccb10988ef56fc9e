/*
 * Callbacks for completion, an int angle progress, BioassayManager face info and an int score.
 */
package com.didichuxing.diface.one;

import com.didichuxing.sdk.alphaface.core.BioassayManager;

public interface GLBioassayListener {
    void onComplete();
    void onProgress(int angle);
    void onFaceInfo(BioassayManager.FaceInfo faceInfo);
    void onStatusChanged(int score);
}
