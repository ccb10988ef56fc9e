// Stand-in for the in-house face engine's still-face (bioassay) manager (alphaface, native, not in
// the tree): only the data types the app's code hands around.
package com.didichuxing.sdk.alphaface.core;

/** The still-face check of the face engine. */
public class BioassayManager {

    /** The face the engine found in a frame. */
    public static class FaceInfo {
    }

    /** A frame (NV21) the engine picked and its size. */
    public static class PicWithScore {
        public byte[] data;
        public int width;
        public int height;
    }
}
