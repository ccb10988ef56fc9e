package com.didichuxing.dfbasesdk.touch;

/**
 * One touch on a security page: action, position and time.
 */
public class TouchData {
    public final String page;
    public final int action;
    public final float x;
    public final float y;
    public final long time;

    public TouchData(String page, int action, float x, float y, long time) {
        this.page = page;
        this.action = action;
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
