// Stand-in for the in-house face engine's colourful-light liveness manager (alphaface, native, not
// in the tree): only the data type the app's code hands around.
package com.didichuxing.sdk.alphaface.core.colorliveness;

/** The colourful-light liveness check of the face engine. */
public class ColorfulLivenessManager {

    /** A frame (NV21) the engine picked and its size. */
    public static class PicWithScore {
        public byte[] data;
        public int width;
        public int height;
    }
}
