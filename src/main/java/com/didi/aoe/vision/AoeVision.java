/*
 * Crops a rectangle out of an NV21 frame, rotates it clockwise by a quarter turn and scales it by
 * nearest neighbour, all in one pass. cropAndRotate only picks the rotated size and calls
 * cropAndRotateThenResize. That method visits every output pixel and asks source which crop pixel
 * it samples, filling luma first and then the interleaved V/U plane.
 */
package com.didi.aoe.vision;

/**
 * NV21 图像处理：裁剪、顺时针旋转（0/90/180/270）、缩放（最近邻）
 */
public final class AoeVision {

    private AoeVision() {
    }

    /**
     * Crops the rect (x, y, cropWidth, cropHeight) out of an NV21 frame and rotates it clockwise
     * by rotate degrees. For 90 and 270 the result is cropHeight wide and cropWidth high.
     */
    public static byte[] cropAndRotate(byte[] data, int width, int height, int rotate,
                                       int x, int y, int cropWidth, int cropHeight) {
        boolean swap = rotate == 90 || rotate == 270;
        int outWidth = swap ? cropHeight : cropWidth;
        int outHeight = swap ? cropWidth : cropHeight;
        return cropAndRotateThenResize(data, width, height, rotate, x, y, cropWidth, cropHeight,
                outWidth, outHeight);
    }

    /**
     * Like {@link #cropAndRotate}, then scales the rotated crop to resizeWidth x resizeHeight.
     */
    public static byte[] cropAndRotateThenResize(byte[] data, int width, int height, int rotate,
                                                 int x, int y, int cropWidth, int cropHeight,
                                                 int resizeWidth, int resizeHeight) {
        // source maps any other angle through its default case as an unrotated copy, so such
        // angles are rejected here instead.
        if (rotate != 0 && rotate != 90 && rotate != 180 && rotate != 270) {
            throw new IllegalArgumentException("rotate must be 0, 90, 180 or 270: " + rotate);
        }
        // The crop must lie wholly inside the frame, and data must hold the luma plane plus the
        // half-size chroma plane; for example, 640x480 needs 460800 bytes.
        if (x < 0 || y < 0 || cropWidth <= 0 || cropHeight <= 0
                || x + cropWidth > width || y + cropHeight > height
                || resizeWidth <= 0 || resizeHeight <= 0 || data.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("crop out of frame");
        }
        boolean swap = rotate == 90 || rotate == 270;
        int rotWidth = swap ? cropHeight : cropWidth;
        int rotHeight = swap ? cropWidth : cropHeight;

        // Chroma sizes round up, so odd sizes still get a pair for the last column or row: a 5x3
        // output has 3x2 pairs, and out holds 15 + 12 = 27 bytes.
        int chromaWidth = (resizeWidth + 1) / 2;
        int chromaHeight = (resizeHeight + 1) / 2;
        byte[] out = new byte[resizeWidth * resizeHeight + chromaWidth * chromaHeight * 2];
        int[] src = new int[2];

        // luma
        for (int fy = 0; fy < resizeHeight; fy++) {
            for (int fx = 0; fx < resizeWidth; fx++) {
                source(fx, fy, resizeWidth, resizeHeight, rotWidth, rotHeight, rotate,
                        cropWidth, cropHeight, src);
                out[fy * resizeWidth + fx] = data[(y + src[1]) * width + x + src[0]];
            }
        }
        // interleaved V/U, one pair per 2x2 block
        int frameSize = width * height;
        int outOffset = resizeWidth * resizeHeight;
        for (int cy = 0; cy < chromaHeight; cy++) {
            for (int cx = 0; cx < chromaWidth; cx++) {
                // Each chroma pair samples the crop pixel under the top-left pixel of its 2x2
                // output block.
                source(cx * 2, cy * 2, resizeWidth, resizeHeight, rotWidth, rotHeight, rotate,
                        cropWidth, cropHeight, src);
                int sx = x + src[0];
                int sy = y + src[1];
                // Chroma starts after the frame's luma. Each chroma row is width bytes of V/U
                // pairs covering two luma rows, so the pair for (sx, sy) is at row sy/2, byte
                // (sx/2)*2.
                int in = frameSize + (sy / 2) * width + (sx / 2) * 2;
                int o = outOffset + cy * chromaWidth * 2 + cx * 2;
                out[o] = data[in];
                out[o + 1] = data[in + 1];
            }
        }
        return out;
    }

    /**
     * Maps a pixel of the resized output to the crop's own (unrotated) coordinates.
     */
    private static void source(int fx, int fy, int resizeWidth, int resizeHeight,
                               int rotWidth, int rotHeight, int rotate,
                               int cropWidth, int cropHeight, int[] src) {
        // The long product keeps fx*rotWidth from overflowing, and the result stays below rotWidth
        // because fx < resizeWidth.
        int ox = (int) ((long) fx * rotWidth / resizeWidth);
        int oy = (int) ((long) fy * rotHeight / resizeHeight);
        switch (rotate) {
            case 90:
                // For 90 degrees, output column ox reads crop row cropHeight-1-ox; with a 4x2
                // crop, rotated pixel (0,0) reads crop (0,1), the bottom-left.
                src[0] = oy;
                src[1] = cropHeight - 1 - ox;
                break;
            case 180:
                src[0] = cropWidth - 1 - ox;
                src[1] = cropHeight - 1 - oy;
                break;
            case 270:
                src[0] = cropWidth - 1 - oy;
                src[1] = ox;
                break;
            default:
                src[0] = ox;
                src[1] = oy;
        }
    }
}
