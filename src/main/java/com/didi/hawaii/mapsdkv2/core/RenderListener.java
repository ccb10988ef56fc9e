package com.didi.hawaii.mapsdkv2.core;


/** Asked by the render heartbeat for a frame. */
public interface RenderListener {
    void invokeRequestRender();
}
