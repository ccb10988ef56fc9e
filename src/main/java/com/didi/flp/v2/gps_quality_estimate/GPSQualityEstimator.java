package com.didi.flp.v2.gps_quality_estimate;

import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.entity.InternalLocation;

/**
 * Rates the current GPS fix against the latest network location: 1 when they agree (the fix may be
 * fused), 0 when the GPS fix lies farther from the network answer than both accuracies allow, or
 * after the engine was told not to fuse.
 */
public class GPSQualityEstimator {
    private static final GPSQualityEstimator INSTANCE = new GPSQualityEstimator();
    /** A network answer older than this is not used. */
    static final long NET_VALID_MS = 30_000L;

    private NetLocation lastNet;
    private long lastNetTime;
    private boolean forceNotFusion;

    public static GPSQualityEstimator getInstance() {
        return INSTANCE;
    }

    public synchronized void updateNetLocation(NetLocation netLocation) {
        lastNet = netLocation;
        lastNetTime = System.currentTimeMillis();
    }

    public synchronized void onForceNotFusion() {
        forceNotFusion = true;
    }

    public synchronized int estimateQuality(InternalLocation loc) {
        if (forceNotFusion) {
            forceNotFusion = false;
            return 0;
        }
        if (loc == null) {
            return 0;
        }
        if (lastNet == null || System.currentTimeMillis() - lastNetTime > NET_VALID_MS) {
            return 1;
        }
        double d = CoordinateUtils.distance(loc.getLongitude(), loc.getLatitude(), lastNet.getLon(), lastNet.getLat());
        return d <= loc.getAccuracy() + lastNet.getAccuracy() ? 1 : 0;
    }

    public synchronized void clear() {
        lastNet = null;
        lastNetTime = 0;
        forceNotFusion = false;
    }
}
