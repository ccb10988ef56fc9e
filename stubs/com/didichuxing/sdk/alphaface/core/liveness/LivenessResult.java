// Stand-in for the in-house face engine's liveness result (alphaface, not in the tree): the frames
// a finished liveness check picked, as the app's compare step reads them.
package com.didichuxing.sdk.alphaface.core.liveness;

import java.util.ArrayList;
import java.util.List;

/** The best and the overall frames of a liveness check. */
public class LivenessResult {

    public final List<ILivenessCallback.PicWithScore> bestImages = new ArrayList<>();
    public final List<ILivenessCallback.PicWithScore> globalImages = new ArrayList<>();
    public final List<ILivenessCallback.PicWithScore> h5GlobalImages = new ArrayList<>();
    public final List<ILivenessCallback.PicWithScore> h5BestImages = new ArrayList<>();

    /** Sets the best frames and the frames for the H5 path. */
    public void setBestImages(List<ILivenessCallback.PicWithScore> best, List<ILivenessCallback.PicWithScore> h5Global,
                  List<ILivenessCallback.PicWithScore> h5Best) {
        set(bestImages, best);
        set(h5GlobalImages, h5Global);
        set(h5BestImages, h5Best);
    }

    /** Sets the overall frames. */
    public void setGlobalImages(List<ILivenessCallback.PicWithScore> global) {
        set(globalImages, global);
    }

    private static void set(List<ILivenessCallback.PicWithScore> to, List<ILivenessCallback.PicWithScore> from) {
        to.clear();
        if (from != null) {
            to.addAll(from);
        }
    }
}
