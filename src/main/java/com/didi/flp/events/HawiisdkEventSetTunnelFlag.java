package com.didi.flp.events;

/** Posted on the event bus when the tunnel flag changes. */
public class HawiisdkEventSetTunnelFlag {
    public final int tunnelFlag;

    public HawiisdkEventSetTunnelFlag(int tunnelFlag) {
        this.tunnelFlag = tunnelFlag;
    }
}
