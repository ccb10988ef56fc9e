/*
 * Static bridge to the native fusion engine. The class initializer calls the native init once,
 * when the class is loaded. A failure there is only logged, so the class still loads and problems
 * show up as Throwables from later native calls. Every method declares Throwable, so callers must
 * catch errors themselves. The methods cover model loading, starting and stopping, feeding inputs,
 * reading the fused result, Bluetooth and jump checks, tunnel state, quality and observation
 * predictions, and link queries.
 */
package com.didi.flp.v2;

import android.location.Location;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.ArrayList;
import java.util.Map;

public class JniUtils {

    static {
        try {
            // Catching Throwable covers errors such as UnsatisfiedLinkError, so a broken native
            // side does not stop the class from initialising.
            init();
        } catch (Throwable t) {
            StringUtils.info("[FLP] --> load so exception : " + t.toString());
        }
    }

    native public static void init() throws Throwable;

    native public static void setInertialConfig(boolean baseOn, Map<String, String> params) throws Throwable;

    /**
     * Both model loaders take a path and report success as a boolean, so callers can tell a
     * missing or unreadable model from a working one.
     */
    native public static boolean initModel(String dirfile) throws Throwable;

    native public static boolean initObsModel(String dirfile) throws Throwable;

    native public static void freeModel() throws Throwable;

    native public static void startFlp() throws Throwable;

    native public static void stopFlp() throws Throwable;

    /**
     * The update methods push one input each into the engine: map-matching link info, network
     * fixes, GPS fixes with a quality value, quality per location time, and VDR fixes.
     * getFuseLocation reads back the fused result.
     */
    native public static void updateMM(VDRLinkInfo info) throws Throwable;

    native public static void updateNetLocation(NetLocation location) throws Throwable;

    native public static void updateGps(Location location, long gpsQuality) throws Throwable;

    native public static void updateQuality(long locTime, int floatable) throws Throwable;

    native public static void updateVDRLocation(DidiVDRLocation vdrLoc) throws Throwable;

    native public static void forceNotFusionOnBadGps() throws Throwable;

    native public static InternalLocation getFuseLocation() throws Throwable;

    /**
     * The Bluetooth helpers receive the recent Bluetooth fixes as a list. One decides whether to
     * use them, and the other derives a location from them relative to a GPS fix.
     */
    native public static boolean useBtLoc(ArrayList<Location> btLastLocation) throws Throwable;
    native public static Location getRelativeBtLocation(ArrayList<Location> btLastLocation, FLPLocation gpsLocation)
            throws Throwable;

    native public static boolean isJump4Gps(
            Location curLocation,
            long qualifiedTime
    ) throws Throwable;

    native public static TunnelInfo getTunnelInfo() throws Throwable;

    native public static void setTunnelGeoPoints(GeoPoint[] geoPoints) throws Throwable;

    native public static Pos2TunnelDistResult mapPos2TunnelDist(Location curLocation) throws Throwable;

    /**
     * Both predictors take a feature vector and return a single float score.
     */
    native public static float predictQuality(float[] features) throws Throwable;

    native public static float predictObs(float[] features) throws Throwable;

    native public static void lostGps() throws Throwable;

    /**
     * FishboneQuery calls this on the main looper and turns a throw into a null result.
     */
    native public static LinkBrief[] queryLinkByRec(int facIndex, int facRow, int facCol, int roadType) throws Throwable;
    native public static int[][] calcTransProbability(
            LinkBrief[] links,
            long[] startPos,
            long[] endPos) throws Throwable;
    native public static boolean inTunnelByFlpEstimate() throws Throwable;
    native public static boolean inContinuousTunnel() throws Throwable;
    native public static void updateTunnelStatus(int status) throws Throwable;
    native public static void updateTunnelStatusAndSource(int status, int source) throws Throwable;

    native public static int getLinkCount() throws Throwable;
}
