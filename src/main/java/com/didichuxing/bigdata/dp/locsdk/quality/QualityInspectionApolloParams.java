package com.didichuxing.bigdata.dp.locsdk.quality;

/** Remote switches of the location-quality inspection: inspection on, and reporting its results. */
public class QualityInspectionApolloParams {
    private volatile boolean open;
    private volatile boolean enablePushOmega;

    public QualityInspectionApolloParams(boolean open, boolean enablePushOmega) {
        this.open = open;
        this.enablePushOmega = enablePushOmega;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setEnablePushOmega(boolean enablePushOmega) {
        this.enablePushOmega = enablePushOmega;
    }
}
