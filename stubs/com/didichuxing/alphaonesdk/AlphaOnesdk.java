// Stand-in for the in-house on-device detection engine (AlphaOneSDK: native face/card models, not served by any registry).
// Its frame helpers (colour conversion, scaling, turning, mirroring of NV21 frames) are plain Java here.
package com.didichuxing.alphaonesdk;

/** Model file lists of the on-device detection engine; no model files are bundled with this build. */
public class AlphaOnesdk {
    public static final String[] FACE_PLUS_MODEL_NAMES = new String[0];
    public static final String[] CAR_FACE_MODEL_NAMES = new String[0];
    public static final String[] DI_FACE_MODEL_NAMES = new String[0];

    private static final AlphaOnesdk INSTANCE = new AlphaOnesdk();

    private boolean modelTaskRequired;
    private String modelConfig;

    public static AlphaOnesdk getInstance() {
        return INSTANCE;
    }

    /** Whether the models must be fetched by the model task before collection. */
    public void setModelTaskRequired(boolean required) {
        modelTaskRequired = required;
    }

    /** The model config the model task answered with (null when it failed). */
    public void setModelConfig(String config) {
        modelConfig = config;
    }

    /**
     * Analyses one frame (NV21, width x height) in region with the named models. This build has no
     * model files (see above), so no model can find a face: every frame comes back as "no face".
     * The door-god card model, once the model task has answered its config, finds a card by the
     * card detector's rule ({@link com.didi.sec.algo.AlgDetector}); without that config it finds none.
     */
    public com.didichuxing.alphaonesdk.databean.DetectResultBean detect(byte[] data, int width, int height,
            android.graphics.Rect region, int mode, String[] models, int degree) {
        long start = System.currentTimeMillis();
        com.didichuxing.alphaonesdk.databean.DetectResultBean result = new com.didichuxing.alphaonesdk.databean.DetectResultBean();
        result.diFaceResult = new com.didichuxing.alphaonesdk.databean.DiFaceResultBean();
        if (models != null && java.util.Arrays.asList(models).contains(
                com.didichuxing.alphaonesdk.databean.DetectModel.DoorGodModelType.getName())) {
            com.didi.sec.algo.AlgDetector cards = new com.didi.sec.algo.AlgDetector();
            cards.init(modelConfig);
            result.doorGodResult = cards.detect(data, width, height);
        }
        result.extra.degree = degree;
        result.consumeTime = System.currentTimeMillis() - start;
        return result;
    }

    private int actionMode;
    private int actionState;
    private int action;

    /** The liveness step the engine checks next frames against: mode, state, expected action. */
    public void setActionState(int mode, int state, int action) {
        this.actionMode = mode;
        this.actionState = state;
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    // ---- frame helpers of the engine (NV21 frames; plain Java here) ----

    /** RGBA pixels (w x h, rows as read back) to NV21 of dstW x dstH, turned clockwise by rotation. */
    public void rgbaToRotatedNv21(byte[] rgba, int w, int h, byte[] dst, int dstW, int dstH, int rotation) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        rgbaToNv21(rgba, w, h, nv21);
        transform(nv21, w, h, dst, dstW, dstH, rotation, false);
    }

    /** RGBA pixels (w x h) to NV21 of the same size. */
    public void rgbaToNv21(byte[] rgba, int w, int h, byte[] dst) {
        int frame = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = (y * w + x) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                dst[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && y + 1 < h && x + 1 < w) {
                    int c = frame + (y / 2) * w + x;
                    dst[c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    dst[c + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /** Scales an NV21 frame from sw x sh to dw x dh (nearest pixel). */
    public void scaleNv21(byte[] src, int sw, int sh, byte[] dst, int dw, int dh) {
        transform(src, sw, sh, dst, dw, dh, 0, false);
    }

    /** Turns an NV21 frame (w x h) clockwise by degrees; 90 and 270 swap width and height. */
    public void rotateNv21(byte[] src, int w, int h, byte[] dst, int degrees) {
        boolean swap = degrees == 90 || degrees == 270;
        transform(src, w, h, dst, swap ? h : w, swap ? w : h, degrees, false);
    }

    /** Mirrors an NV21 frame (w x h) left to right. */
    public void mirrorNv21(byte[] src, int w, int h, byte[] dst) {
        transform(src, w, h, dst, w, h, 0, true);
    }

    /** NV21 to NV12 (the encoder's semi-planar order: U before V). */
    public void nv21ToNv12(byte[] src, int w, int h, byte[] dst) {
        int frame = w * h;
        System.arraycopy(src, 0, dst, 0, frame);
        for (int i = frame; i + 1 < frame * 3 / 2; i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * dst (dw x dh) takes, for each pixel, the source pixel it comes from once the source is turned
     * clockwise by rotation, scaled to dw x dh and, when mirror is set, mirrored.
     */
    private static void transform(byte[] src, int sw, int sh, byte[] dst, int dw, int dh, int rotation, boolean mirror) {
        boolean swap = rotation == 90 || rotation == 270;
        int rw = swap ? sh : sw;
        int rh = swap ? sw : sh;
        int srcFrame = sw * sh;
        int dstFrame = dw * dh;
        int[] xy = new int[2];
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                source(mirror ? dw - 1 - x : x, y, dw, dh, rw, rh, sw, sh, rotation, xy);
                dst[y * dw + x] = src[xy[1] * sw + xy[0]];
                if ((y & 1) == 0 && (x & 1) == 0 && y + 1 < dh && x + 1 < dw) {
                    int s = srcFrame + (xy[1] / 2) * sw + (xy[0] / 2) * 2;
                    int d = dstFrame + (y / 2) * dw + x;
                    if (s + 1 < src.length && d + 1 < dst.length) {
                        dst[d] = src[s];
                        dst[d + 1] = src[s + 1];
                    }
                }
            }
        }
    }

    private static void source(int x, int y, int dw, int dh, int rw, int rh, int sw, int sh, int rotation, int[] out) {
        int u = Math.min(rw - 1, x * rw / dw);
        int v = Math.min(rh - 1, y * rh / dh);
        int sx;
        int sy;
        switch (rotation) {
            case 90:
                sx = v;
                sy = sh - 1 - u;
                break;
            case 180:
                sx = sw - 1 - u;
                sy = sh - 1 - v;
                break;
            case 270:
                sx = sw - 1 - v;
                sy = u;
                break;
            default:
                sx = u;
                sy = v;
                break;
        }
        out[0] = sx;
        out[1] = sy;
    }
}
