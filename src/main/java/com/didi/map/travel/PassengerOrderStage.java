package com.didi.map.travel;

/**
 * Only two values exist; PassengerController.setOrderStage takes one of them.
 */
public enum PassengerOrderStage {
    /**
     * Pick up.
     */
    PICK_UP,
    /**
     * Send off.
     */
    SEND_OFF
}
