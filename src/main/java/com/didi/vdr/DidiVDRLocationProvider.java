/*
 * Defines the abstract API of a location engine that callers start and stop, feed fused positions,
 * tunnel and slope flags, an order id and link info, and can query for a location. getInstance
 * lazily builds one process-wide instance of the v2p subclass, and every caller then shares that
 * object.
 */
package com.didi.vdr;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

public abstract class DidiVDRLocationProvider {
    public static final boolean FLAG_DISABLED = false;

    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;
    public final static int MODE_4 = 4;
    public final static int MODE_5 = 5;

    public final static int STATUS_CODE_0 = 0;
    public final static int STATUS_CODE_1 = 1;
    public final static int STATUS_CODE_2 = 2;

    private static volatile DidiVDRLocationProvider instance;

    /**
     * Double-checked locking on the volatile field means only the first call constructs the
     * engine, using that call's application context and handler; arguments given to later calls
     * have no effect.
     */
    public static DidiVDRLocationProvider getInstance(Context context, Handler looperHandler, boolean isProcessEnable) {
        if (instance == null) {
            synchronized (DidiVDRLocationProvider.class) {
                if(instance == null) {
                    instance = new com.didi.vdr.v2p.DidiVDRLocationProvider(context.getApplicationContext(), looperHandler);
                }
            }
        }
        return instance;
    }

    public abstract void start();

    public abstract void stop();

    public abstract boolean isRunning();

    @Deprecated
    public abstract void setLocationListener(VDRLocationListener listener);

    public abstract void setLogInterface(VDRLogInterface vdrLogInterface);

    /**
     * The base version returns null, so a subclass that does not override it never yields a
     * location here.
     */
    public DidiVDRLocation getDidiVDRLocation() {
        return null;
    }

    /**
     * The base version is a no-op; only subclasses that override it react to fused positions.
     */
    public void updateFLP(FLPPosition flpPosition) {}

    public abstract void updateLocation(android.location.Location flpLocation);

    public abstract void setTunnelFlag(int tunnelFlag);

    public abstract void setSlopeStatus(int slopeStatus);

    public abstract void setOrderId(String orderId);

    @Deprecated
    public abstract void setTunnelGeoPoints(GeoPoint[] tunnelGeoPoints);

    /**
     * 设置mmInfo信息
     *
     * @param mmInfo MM返回信息
     */
    public abstract void setMMInfo(VDRLinkInfo mmInfo);

    @Deprecated
    public abstract void setVDRInertialConfig(boolean isVDROnly, Map<String, String> result);
}
