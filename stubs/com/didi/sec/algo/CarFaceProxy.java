package com.didi.sec.algo;

/**
 * Stand-in for the native car-face detection engine (the vendor library is not available here).
 *
 * Rule: {@link #toPixels} turns an NV21 frame into 4-byte pixels (R G B A; colour is dropped, each pixel's
 * luma goes to R, G and B), turned counter-clockwise by the given degrees and then mirrored if
 * asked. {@link #detect} reads such pixels inside the detection region (the frame less the margins).
 * The background level is the mean luma of the region's outer tenth on every side; a pixel is car
 * when its luma differs from it by more than {@link #LUMA_DELTA}. The car box is the bounding box of
 * the car pixels; no car (status 0) when they are under {@link #MIN_CAR_SHARE} of the region or
 * fill less of their box than the minimum car confidence set by {@link #setMinConfidences}. Status 3 when the box
 * touches the region's edge (the car is not wholly in view). The plate is the bounding box of the
 * pixels of the box's lower half that are brighter than {@link #PLATE_LUMA}; status 1 when they fill
 * less of that box than the minimum plate confidence, else 2. The answer (18 values):
 * 0 status, 1-4 car box and 5-8 plate box (left, top, right, bottom as shares of the frame),
 * 9 and 10 car confidence (share of the box that is car), 11 plate confidence, 12 car width / frame
 * width, 13 mean luma of the region / 255, 14 blur (1 - edge strength), 15 plate score (= plate
 * confidence), 16 mean luma of the box / 255, 17 edge strength (mean step between horizontal
 * neighbours in the box / 64, at most 1). init succeeds when it is given a non-empty key.
 */
public class CarFaceProxy {

    public static final int LUMA_DELTA = 40;
    public static final float MIN_CAR_SHARE = 0.05f;
    public static final int PLATE_LUMA = 200;

    private boolean ready;
    private float minCar = 0f;
    private float minPlate = 0f;

    /** init with the model's key. */
    public boolean b(String authKey) {
        ready = authKey != null && !authKey.isEmpty();
        return ready;
    }

    /** The minimum car and plate confidences. */
    public void setMinConfidences(float minCarConfidence, float minPlateConfidence) {
        minCar = minCarConfidence;
        minPlate = minPlateConfidence;
    }

    /** release */
    public void release() {
        ready = false;
    }

    /** Converts and turns an NV21 frame (width x height) into out (4 bytes a pixel). */
    public void toPixels(byte[] nv21, int width, int height, byte[] out, int degrees, boolean mirror) {
        int turns = ((degrees % 360) + 360) % 360 / 90;
        int outW = turns % 2 == 0 ? width : height;
        int outH = turns % 2 == 0 ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int tx;
                int ty;
                switch (turns) {
                    case 1:
                        tx = y;
                        ty = width - 1 - x;
                        break;
                    case 2:
                        tx = width - 1 - x;
                        ty = height - 1 - y;
                        break;
                    case 3:
                        tx = height - 1 - y;
                        ty = x;
                        break;
                    default:
                        tx = x;
                        ty = y;
                }
                if (mirror) {
                    tx = outW - 1 - tx;
                }
                int i = (ty * outW + tx) * 4;
                if (i + 3 >= out.length) {
                    continue;
                }
                byte luma = nv21[y * width + x];
                out[i] = luma;
                out[i + 1] = luma;
                out[i + 2] = luma;
                out[i + 3] = (byte) 0xff;
            }
        }
    }

    /** Detects in pixels (4 bytes each, width x height) inside the margins. */
    public float[] detect(byte[] pixels, int width, int height, int marginLeft, int marginTop, int marginRight,
                     int marginBottom, int cameraSide) {
        float[] ret = new float[18];
        int left = Math.max(0, marginLeft);
        int top = Math.max(0, marginTop);
        int right = Math.min(width, width - marginRight);
        int bottom = Math.min(height, height - marginBottom);
        if (!ready || pixels == null || right - left < 10 || bottom - top < 10 || pixels.length < width * height * 4) {
            return ret;
        }
        int rw = right - left;
        int rh = bottom - top;
        int bx = Math.max(1, rw / 10);
        int by = Math.max(1, rh / 10);
        long bgSum = 0;
        long bgCount = 0;
        long lumaSum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int l = luma(pixels, width, x, y);
                lumaSum += l;
                if (x < left + bx || x >= right - bx || y < top + by || y >= bottom - by) {
                    bgSum += l;
                    bgCount++;
                }
            }
        }
        int background = (int) (bgSum / Math.max(1, bgCount));
        int minX = right;
        int minY = bottom;
        int maxX = -1;
        int maxY = -1;
        int carCount = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (Math.abs(luma(pixels, width, x, y) - background) > LUMA_DELTA) {
                    carCount++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        ret[13] = lumaSum / (float) (rw * rh) / 255f;
        if (carCount < MIN_CAR_SHARE * rw * rh) {
            return ret;
        }
        int boxArea = (maxX - minX + 1) * (maxY - minY + 1);
        float carConfidence = carCount / (float) boxArea;
        if (carConfidence < minCar) {
            return ret;
        }
        long boxLuma = 0;
        long steps = 0;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int l = luma(pixels, width, x, y);
                boxLuma += l;
                if (x > minX) {
                    steps += Math.abs(l - luma(pixels, width, x - 1, y));
                }
            }
        }
        float edge = Math.min(1f, steps / (float) boxArea / 64f);
        int pMinX = maxX + 1;
        int pMinY = maxY + 1;
        int pMaxX = -1;
        int pMaxY = -1;
        int plateCount = 0;
        for (int y = (minY + maxY) / 2; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (luma(pixels, width, x, y) > PLATE_LUMA) {
                    plateCount++;
                    pMinX = Math.min(pMinX, x);
                    pMaxX = Math.max(pMaxX, x);
                    pMinY = Math.min(pMinY, y);
                    pMaxY = Math.max(pMaxY, y);
                }
            }
        }
        float plateConfidence = plateCount == 0 ? 0f
                : plateCount / (float) ((pMaxX - pMinX + 1) * (pMaxY - pMinY + 1));
        boolean touchesEdge = minX <= left || minY <= top || maxX >= right - 1 || maxY >= bottom - 1;
        if (touchesEdge) {
            ret[0] = 3;
        } else if (plateCount == 0 || plateConfidence < minPlate) {
            ret[0] = 1;
        } else {
            ret[0] = 2;
        }
        ret[1] = minX / (float) width;
        ret[2] = minY / (float) height;
        ret[3] = (maxX + 1) / (float) width;
        ret[4] = (maxY + 1) / (float) height;
        if (plateCount > 0) {
            ret[5] = pMinX / (float) width;
            ret[6] = pMinY / (float) height;
            ret[7] = (pMaxX + 1) / (float) width;
            ret[8] = (pMaxY + 1) / (float) height;
        }
        ret[9] = carConfidence;
        ret[10] = carConfidence;
        ret[11] = plateConfidence;
        ret[12] = (maxX - minX + 1) / (float) width;
        ret[14] = 1f - edge;
        ret[15] = plateConfidence;
        ret[16] = boxLuma / (float) boxArea / 255f;
        ret[17] = edge;
        return ret;
    }

    private static int luma(byte[] pixels, int width, int x, int y) {
        return pixels[(y * width + x) * 4] & 0xff;
    }
}
