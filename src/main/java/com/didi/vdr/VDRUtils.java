/*
 * Loads the native vdr-engine library and declares the JNI methods of the VDR engine: sensor, GPS
 * and configuration setters, state and position getters, and log printers. It also provides static
 * Java helpers whose names end in Native: logging through LogHelper, Apollo toggle lookups
 * returned as an ApolloToggleNative with string parameters, and Omega event tracking. The static
 * block must load the library before any native method can work.
 */
package com.didi.vdr;

import android.text.TextUtils;

import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.GPSData;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.Speed;
import com.didi.vdr.entity.VDRElevatedRoadDecRes;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didi.vdr.entity.VDRPosition;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.EmptyExperiment;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * VDR native方法入口
 */
@Deprecated
public class VDRUtils {

    static {
        // The library load and the three native init calls share one try block, so if loading
        // fails the init calls are skipped. The Throwable is only printed, so class initialization
        // still completes.
        try {
            System.loadLibrary("vdr-engine");
            LogJavaInit();
            OmegaJavaInit();
            ApolloJavaInit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each native method here throws UnsatisfiedLinkError when called if the static block could
     * not load vdr-engine.
     */
    public static native String stringFromJNI();

    public static native void initLogSystem(String path);

    /**
     * Both helpers go through the LogHelper singleton; they differ only in whether forceLog or log
     * is called.
     */
    public static void forceLogNative(String message) {
        LogHelper.getInstance().forceLog(message);
    }

    public static void logNative(String message) {
        LogHelper.getInstance().log(message);
    }

    /**
     * Called from the static block right after loading. They declare Throwable, which that block
     * catches.
     */
    public static native void LogJavaInit() throws Throwable;

    public static native void OmegaJavaInit() throws Throwable;

    public static native void ApolloJavaInit() throws Throwable;

    public static native float  initDiDiVDR(String modelDirectory, String logDirectory, boolean saveVdrLog) throws Throwable;

    public static native void releaseDiDiVDR();

    /**
     * Snapshot of one Apollo toggle: allow copies the toggle flag, and params holds the experiment
     * parameters with each value converted by String.valueOf, so a null value becomes the text
     * null.
     */
    public static class ApolloToggleNative{
        public boolean allow;
        public Map<String, String> params = new HashMap<>();
        /**
         * For an EmptyExperiment, params stays empty. Otherwise the field mParamMap is read
         * through getField, which finds only public fields, including inherited ones. If that read
         * throws or does not yield a Map, the public getAllParam method is tried next, and the
         * messages from both attempts accumulate in errorInfo.
         */
        ApolloToggleNative(String key) {
            IToggle toggle = Apollo.getToggle(key);
            IExperiment experiment = toggle.getExperiment();
            allow = toggle.allow();
            if(experiment instanceof EmptyExperiment){
                return;
            }
            StringBuilder errorInfo = new StringBuilder();
            boolean hasExp = false;
            try {
                Field parentField = experiment.getClass().getField("mParamMap");
                parentField.setAccessible(true);
                Object obj = parentField.get(experiment);
                if (obj instanceof Map) {
                    Map<Object, Object> tmpMap = (Map<Object, Object>) obj;
                    if (tmpMap != null) {
                        for (Map.Entry entry : tmpMap.entrySet()) {
                            ((Map) params).put(entry.getKey(),String.valueOf(entry.getValue()));
                        }
                    }
                }else{
                    errorInfo.append("Experiment.mParamMap not instanceof Map; ");
                    hasExp = true;
                }
            }catch (Exception e){
                errorInfo.append(e.getMessage()+";");
                hasExp = true;
            }

            // 字段读取失败时改用 getAllParam()
            if(hasExp){
                try {
                    Method getAllParam = experiment.getClass().getMethod("getAllParam");
                    getAllParam.setAccessible(true);
                    Object obj = getAllParam.invoke(experiment);
                    if (obj instanceof Map) {
                        Map<Object, Object> tmpMap = (Map<Object, Object>) obj;
                        if (tmpMap != null) {
                            for (Map.Entry entry : tmpMap.entrySet()) {
                                ((Map) params).put(entry.getKey(),String.valueOf(entry.getValue()));
                            }
                        }
                        hasExp = false;
                    }else{
                        errorInfo.append("Experiment.getAllParam() return object not instanceof Map; ");
                        hasExp = true;
                    }
                }catch (Exception e){
                    errorInfo.append(e.getMessage()+";");
                    hasExp = true;
                }
            }

            // Both lookups failed: the collected reasons are tracked as an Omega event and
            // force-logged, and the object is still returned with allow set.
            if(hasExp){
                Map<String, Object> errMap = new HashMap<>();
                errMap.put("reason", errorInfo.toString());
                OmegaSDK.trackEvent("tech_locsdk_get_apollo_exception", errMap);
                LogHelper.getInstance().forceLog("[ERROR] : " + "get apollo exception" +" : " + errorInfo.toString());
            }
        }
    }

    /**
     * Each call runs a fresh toggle lookup; nothing is cached.
     */
    public static ApolloToggleNative apolloNative(String key){
        return new ApolloToggleNative(key);
    }

    /**
     * A null or empty eventId is ignored. Attributes are attached only when the bundle has
     * entries, so a null or empty bundle still sends an event with no attributes.
     */
    public static void omegaNative(String eventId, Map<String, String> bundle) {
        if(TextUtils.isEmpty(eventId)){
            return;
        }
        Event event = new Event(eventId);
        if(bundle!=null&&bundle.size()>0){
            event.putAllAttrs((Map) bundle);
        }
        OmegaSDK.trackEvent(event);
    }

    public static native void printSensorToLogFile(String sen);

    public static native void printGPSLocationToLogFile(String gps);

    public static native void printVDRLocationToLogFile(String vdr);

    public static native void updateGyroscope(float[] gyroscope) throws Throwable;

    public static native void updateAcceleration(float[] acc) throws Throwable;

    public static native void updatePressure(float[] pressure) throws Throwable;

    public static native void updateGps(GPSData data) throws Throwable;

    public static native CarAttitude getCarAttitude(int dataType, int index) throws Throwable;

    public static native void setMMInfo(VDRLinkInfo linkInfo) throws Throwable;

    public static native void setSpeedLimit(float  timeGap, float vehicleYawrate, float steerWheelAngle, int vehicleSpeed) throws Throwable;

    public static native void setSlopeStatus(int slopeStatus) throws Throwable;

    public static native void setTimeManagerType(int timerType) throws Throwable;

    public static native void setTimeManagerCurGPSMS(long ms) throws Throwable;

    public static native void setTimeManagerCurUS(long us) throws Throwable;

    public static native Speed getSpeed(int speedType) throws Throwable;

    public static native VDRPosition getPosition(int type) throws Throwable;

    public static native int getVDRStatus() throws Throwable;

    public static native int getRecallState() throws Throwable;

    public static native int getStaticStatus() throws Throwable;

    public static native int getPhoneState() throws Throwable;

    public static native float getPhoneStateConfidence() throws Throwable;

    public static native int getCarState() throws Throwable;

    public static native float getCarStateConfidence() throws Throwable;

    public static native float getRelativeDiffAngle(int type) throws Throwable;

    public static native long getTimeGapForLastGpsUpdate() throws Throwable;

    public static native void setVDRRestartInTunnel(int enterTunnelAge) throws Throwable;

    public static native void setTCNModelPath(String TCNModelPath) throws Throwable;

    public static native VDRElevatedRoadDecRes getElevatedRoadDetectionResult() throws Throwable;

    public static native void setPhoneModelCustomParams(long mPhoneModelCustomParams[]) throws Throwable;

    public static native void setVDRInertialConfig(boolean inertial, Map<String, String> hashMap) throws Throwable;

    public static native void setTunnelGeoPoints(GeoPoint geoPoints[]) throws Throwable;

    public static native void handleSensorException() throws Throwable;

    public static native double mapPos2TunnelDist(GPSData gps, Boolean inTunnel) throws Throwable;

    public static native void setModelPath(String modelPath) throws Throwable;


    public static native void printSDKLog(String sdkLog) throws Throwable;

    public static native void setTunnelStatus(int tunnelStatus) throws Throwable;

}
