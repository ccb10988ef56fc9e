/*
 * Receives one preview frame as a byte array with its width and height.
 */
package com.didichuxing.diface.one;

public interface GLPreviewCallback {
    void onPreviewFrame(byte[] bytes, int width, int height);
}
