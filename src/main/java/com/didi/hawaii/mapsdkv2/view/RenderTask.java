package com.didi.hawaii.mapsdkv2.view;

/**
 * Work queued to run on the map's render thread.
 */
public abstract class RenderTask implements Runnable {
    /** Set on tasks that remove a collision group. */
    public boolean isCollisionTask;
}
