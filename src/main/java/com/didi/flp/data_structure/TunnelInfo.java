package com.didi.flp.data_structure;

/** Length of the current tunnel and how far into it the vehicle has travelled, meters. */
public class TunnelInfo {
    private final double currentTunnelDistance;
    private final double currentTraveledTunnelDistance;

    public TunnelInfo(double currentTunnelDistance, double currentTraveledTunnelDistance) {
        this.currentTunnelDistance = currentTunnelDistance;
        this.currentTraveledTunnelDistance = currentTraveledTunnelDistance;
    }

    public double getCurrentTunnelDistance() {
        return currentTunnelDistance;
    }

    public double getCurrentTraveledTunnelDistance() {
        return currentTraveledTunnelDistance;
    }
}
