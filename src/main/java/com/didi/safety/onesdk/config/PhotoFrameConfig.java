package com.didi.safety.onesdk.config;

/**
 * Position of the photo frame on the detect page: the frame in the preview (left/top/right/bottom,
 * and as fractions of the surface: frame*), the anchor view's corners on the surface (anchor*,
 * and again after the surface was moved: shiftedAnchor*), the surface's size and vertical shift,
 * and how far the frame's edges lie from the picture's edges (*Offset).
 */
public class PhotoFrameConfig {
    public float offsetY;
    public float top;
    public float bottom;
    public float right;
    public float left;

    public float frameLeft;
    public float frameTop;
    public float frameRight;
    public float frameBottom;

    public int anchorLeft;
    public int anchorTop;
    public int anchorRight;
    public int anchorBottom;

    public int shiftedAnchorLeft;
    public int shiftedAnchorTop;
    public int shiftedAnchorRight;
    public int shiftedAnchorBottom;

    public int surfaceWidth;
    public int surfaceHeight;
    public float translation;

    public float leftOffset;
    public float topOffset;
    public float rightOffset;
    public float bottomOffset;
}
