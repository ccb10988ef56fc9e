package com.didi.flp.events;

/** Posted on the event bus when the slope (elevated road) status changes. */
public class HawiisdkEventSetSlopeStatus {
    public final int slopeStatus;

    public HawiisdkEventSetSlopeStatus(int slopeStatus) {
        this.slopeStatus = slopeStatus;
    }
}
