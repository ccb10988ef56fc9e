/*
 * Copies a three-plane YUV 4:2:0 ImageProxy into a caller-supplied byte array in NV21 order: first
 * the full-resolution luma rows without row padding, then alternating V and U samples at half
 * width and half height. The caller must size data for width*height + 2*(width/2)*(height/2)
 * bytes; for 640x480 that is 307200 luma bytes plus 153600 chroma bytes, or 460800 in all.
 */
package com.didi.zxing.zxingbarcode.util;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public class ImageUtils {

    public static void toNv21(@NonNull ImageProxy image, @NonNull byte[] data) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int ySize = yBuffer.remaining();

        int position = 0;
        // Copy the Y values.

        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(data, position, image.getWidth());
            position += image.getWidth();
            // The row stride may be wider than the image, so after reading width bytes the buffer
            // skips that padding to reach the next row start; the min with ySize keeps the
            // position within the buffer on the last row.
            yBuffer.position(
                    Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();

        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        // Interleave the u and v frames, filling up the rest of the buffer.
        // Use two line buffers to perform faster bulk gets from the byte buffers.
        byte[] vLineBuffer = new byte[vRowStride];
        byte[] uLineBuffer = new byte[uRowStride];

        for (int row = 0; row < chromaHeight; row++) {
            // The last chroma row can be shorter than the stride, so the read is capped at what
            // remains; the line buffers are reused, so only the first chromaWidth samples, stepped
            // by the pixel stride, are read from them.
            vBuffer.get(vLineBuffer, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uLineBuffer, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vLineBufferPosition = 0;
            int uLineBufferPosition = 0;
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 stores V before U in each pair.
                data[position++] = vLineBuffer[vLineBufferPosition];
                data[position++] = uLineBuffer[uLineBufferPosition];
                vLineBufferPosition += vPixelStride;
                uLineBufferPosition += uPixelStride;
            }
        }
    }
}
