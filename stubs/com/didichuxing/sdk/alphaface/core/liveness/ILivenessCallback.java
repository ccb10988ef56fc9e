// Stand-in for the in-house face engine's liveness callback (alphaface, native, not in the tree):
// only the data type the app's code hands around.
package com.didichuxing.sdk.alphaface.core.liveness;

/** What the liveness check of the face engine reports. */
public interface ILivenessCallback {

    /** A frame (NV21) the engine picked and its size. */
    class PicWithScore {
        public byte[] data;
        public int width;
        public int height;
    }
}
