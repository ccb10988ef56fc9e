/*
 * Adapts zxing's planar YUV luminance source to this package's LuminanceSource. Row, matrix, crop
 * and thumbnail calls are forwarded to one wrapped zxing instance.
 */
package com.didi.dqr;

/**
 * Luminance of a YUV (NV21) camera frame, cropped to a rectangle. The luminance work is zxing's.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    public final com.google.zxing.PlanarYUVLuminanceSource delegate;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height, boolean reverseHorizontal) {
        // The zxing source checks the crop rectangle against the data size and throws if the
        // rectangle does not fit. reverseHorizontal mirrors each row.
        this(new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, reverseHorizontal));
    }

    public PlanarYUVLuminanceSource(com.google.zxing.PlanarYUVLuminanceSource delegate) {
        // Width and height are taken from the wrapped source, so they are the cropped size, not
        // the full frame's.
        super(delegate.getWidth(), delegate.getHeight());
        this.delegate = delegate;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return delegate.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return delegate.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public com.google.zxing.LuminanceSource crop(int left, int top, int width, int height) {
        // zxing's crop returns another planar YUV source, which is wrapped again so the crop keeps
        // this type. Its coordinates are relative to the current crop.
        return new PlanarYUVLuminanceSource((com.google.zxing.PlanarYUVLuminanceSource) delegate.crop(left, top, width, height));
    }

    /**
     * Rendered by zxing; the thumbnail's size comes from the two getters below, not from getWidth
     * and getHeight.
     */
    public int[] renderThumbnail() {
        return delegate.renderThumbnail();
    }

    public int getThumbnailWidth() {
        return delegate.getThumbnailWidth();
    }

    public int getThumbnailHeight() {
        return delegate.getThumbnailHeight();
    }
}
