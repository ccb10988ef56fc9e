package com.didi.sec.algo;

/**
 * Stand-in for the native card detection engine (the vendor library is not available here).
 *
 * Rule: only the luma plane (the first width*height bytes of an NV21/YUV420 frame) is read. The
 * background level is the mean luma of the outer tenth of the frame on every side. A pixel belongs
 * to the card when its luma differs from that level by more than {@link #LUMA_DELTA}. The card
 * region is the bounding box of those pixels; a card is reported when the box covers at least
 * {@link #MIN_AREA} of the frame and at least {@link #MIN_FILL} of the box's pixels belong to the
 * card. score is that fill share, brightness the mean luma in the box / 255, sharpness the mean
 * absolute step between horizontal neighbours in the box / 255. init succeeds when it is given a
 * non-empty model key.
 */
public class AlgDetector {

    public static final int LUMA_DELTA = 40;
    public static final float MIN_AREA = 0.15f;
    public static final float MIN_FILL = 0.6f;

    private boolean ready;

    public boolean init(String modelKey) {
        ready = modelKey != null && !modelKey.isEmpty();
        return ready;
    }

    public void uninit() {
        ready = false;
    }

    public RawDetectInfo detectYuv(byte[] yuv, int width, int height) {
        return detect(yuv, width, height);
    }

    public RawDetectInfo detect(byte[] nv21, int width, int height) {
        RawDetectInfo info = new RawDetectInfo();
        if (!ready || nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return info;
        }
        int bx = Math.max(1, width / 10), by = Math.max(1, height / 10);
        long sum = 0;
        int n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x < bx || x >= width - bx || y < by || y >= height - by) {
                    sum += nv21[y * width + x] & 0xff;
                    n++;
                }
            }
        }
        int background = (int) (sum / Math.max(1, n));
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((nv21[y * width + x] & 0xff) - background) > LUMA_DELTA) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if (maxX < 0) {
            return info;
        }
        int boxW = maxX - minX + 1, boxH = maxY - minY + 1;
        int inside = 0;
        long lumaSum = 0, stepSum = 0;
        int steps = 0;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int l = nv21[y * width + x] & 0xff;
                lumaSum += l;
                if (Math.abs(l - background) > LUMA_DELTA) {
                    inside++;
                }
                if (x > minX) {
                    stepSum += Math.abs(l - (nv21[y * width + x - 1] & 0xff));
                    steps++;
                }
            }
        }
        float area = (boxW * (float) boxH) / (width * (float) height);
        info.score = inside / (float) (boxW * boxH);
        info.hasCard = area >= MIN_AREA && info.score >= MIN_FILL;
        info.left = minX / (float) width;
        info.top = minY / (float) height;
        info.right = (maxX + 1) / (float) width;
        info.bottom = (maxY + 1) / (float) height;
        info.brightness = lumaSum / (255f * boxW * boxH);
        info.sharpness = steps == 0 ? 0 : stepSum / (255f * steps);
        return info;
    }
}
