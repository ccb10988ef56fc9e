package com.didichuxing.dfbasesdk.ottoevent;

/** Posted when the H5 appeal page has submitted; status is the page's appeal state. */
public class H5AppealDoneEvent {
    public final int status;

    public H5AppealDoneEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
