package com.didi.flp.data_structure;

/** Distance of a position to the tunnel it is matched to, and whether it lies out of the tunnel. */
public class Pos2TunnelDistResult {
    private final double dist;
    private final boolean outTunnel;

    public Pos2TunnelDistResult(double dist, boolean outTunnel) {
        this.dist = dist;
        this.outTunnel = outTunnel;
    }

    public double getDist() {
        return dist;
    }

    public boolean isOutTunnel() {
        return outTunnel;
    }
}
