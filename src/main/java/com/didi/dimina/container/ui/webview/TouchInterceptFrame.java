package com.didi.dimina.container.ui.webview;

/**
 * A rectangle of a page, in the layout's pixels, whose touches stay with the web view.
 */
public class TouchInterceptFrame {
    public float x;
    public float y;
    public float width;
    public float height;

    public TouchInterceptFrame(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
