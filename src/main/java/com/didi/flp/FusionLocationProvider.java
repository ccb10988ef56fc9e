/*
 * Declares the contract of a fused location engine and holds no behaviour of its own. Raw fixes,
 * satellite status, NMEA, map matching, tunnel, slope and route input go in through the update and
 * set methods. Fused output leaves through the listener given to setLocationListener, and start,
 * stop and destroy are its lifecycle calls.
 */
package com.didi.flp;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;

import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

/**
 * A fused location provider: takes GPS fixes, satellite status, NMEA, bluetooth fixes and map
 * matching info, and outputs fused locations to its FLPLocationListener.
 */
public abstract class FusionLocationProvider {
    public abstract void start();

    public abstract void stop();

    public abstract void destroy();

    public abstract void updateGpsLocation(Location loc);

    public abstract void updateBtLocation(Location btLocation);

    /**
     * GpsStatus and GnssStatus are Android's older and newer satellite-status types; neither
     * carries a time, so one is passed alongside.
     */
    public abstract void updateGpsStatus(GpsStatus gpsStatus, long timeStamp);

    public abstract void updateGnssStatus(GnssStatus gnssStatus, long eventTime);

    public abstract void updateNmea(long timeStamp, String nmeaStr);

    public abstract void setBamaiLogInterface(IBamaiLogInterface bamaiLogInterface);

    public abstract void setLocationListener(FLPLocationListener locListener);

    public abstract void setMMInfo(VDRLinkInfo linkInfo);

    public abstract VDRLinkInfo getMMInfo();

    public abstract void setNLPModel(FLPNlpManager.INLPModel model);

    public abstract void setUid(String uid);

    public abstract void setTunnelGeoPoints(GeoPoint[] geoPoints);

    public abstract void setTunnelFlag(int flag);

    public abstract int getTunnelFlag();

    public abstract void setSlopeStatus(int slopeStatus);

    public abstract void setVDRInertialConfig(boolean enabled, Map<String, String> config);

    /**
     * Route ids come with the version of the route they belong to.
     */
    public abstract void updateRouteIds(long[] routeIds, long routeVersion);

    public abstract void updateRgBytes(byte[] rgBytes);

    public abstract void onDriverStateChanged(int driverState, String uid, String orderId);

    public abstract void setNaviStop(int naviStop);
}
