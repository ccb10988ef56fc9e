/*
 * Declares the Java side of a native VDR library: sensor, GPS, FLP and map-link inputs go in
 * through static native update and set methods, and positions, speed, attitude and states come
 * back through native getters. Loading the class runs three native init hooks, and any Throwable
 * from them is printed and swallowed, so the class still loads. It also offers static Java helpers
 * that pass log text to LogHelper, report events through OmegaSDK, and build ApolloToggleNative
 * snapshots of an Apollo toggle's allow flag and its experiment parameters as strings.
 */
package com.didi.vdr.v2p;

import android.text.TextUtils;

import com.didi.vdr.LogHelper;
import com.didi.vdr.entity.CarAttitude;
import com.didi.vdr.entity.EKFVdrPosition;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GPSData;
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

public class VDRUtils {
    static {
        // All three init calls share one try, so if LogJavaInit throws, OmegaJavaInit and
        // ApolloJavaInit are skipped and only the first error is printed.
        try {
            LogJavaInit();
            OmegaJavaInit();
            ApolloJavaInit();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 此方法在native中被调用进行相关日志的输出。
     */
    public static void logNative(String log){
        // Passes the text unchanged to the LogHelper singleton.
        LogHelper.getInstance().log(log);
    }

    /**
     * Same as logNative, but goes through LogHelper.forceLog instead of log.
     */
    public static void forceLogNative(String log){
        LogHelper.getInstance().forceLog(log);
    }

    /**
     * A null or empty key drops the event without any report. A null or empty table still sends
     * the event, only without attributes.
     */
    public static void omegaNative(String key, Map<String, String> table) {
        if (!TextUtils.isEmpty(key)) {
            Event event = new Event(key);
            if (table != null && table.size() > 0) {
                // The raw Map cast turns off generic type checks so the String-to-String table can
                // go to putAllAttrs.
                event.putAllAttrs((Map) table);
            }
            OmegaSDK.trackEvent(event);
        }
    }

    /**
     * Builds a new snapshot on every call. Nothing is cached, so each call queries Apollo again
     * and may run the reflection fallback and error reporting again.
     */
    public static VDRUtils.ApolloToggleNative apolloNative(String toggle_name) {
        return  new VDRUtils.ApolloToggleNative(toggle_name);
    }

    /**
     *
     * 此方法在native中被调用进行java层Log模块的初始化。
     */
    public static native void LogJavaInit() throws Throwable;

    /**
     *
     * 此方法在native中被调用进行java层omega模块的初始化。
     */
    public static native void OmegaJavaInit() throws Throwable;

    /**
     *
     * 此方法在native中被调用进行java层apollo模块的初始化。
     */
    public static native void ApolloJavaInit() throws Throwable;

    /**
     * Callers read the public fields after construction: allow holds the toggle's flag and params
     * holds the experiment parameters, with each value turned into a String.
     */
    public static class ApolloToggleNative {

        /**
         * Filled with raw puts, so keys are stored as they are while values go through
         * String.valueOf. For example, a value of 3 becomes "3" and a null value becomes "null".
         */
        public Map<String, String> params = new HashMap<>();
        public boolean allow;

        /**
         * Tries two reflective ways to read the experiment's parameters, first the field and then
         * the method. It reports to Omega and the forced log only when both fail.
         */
        ApolloToggleNative(String toggle_name) {
            IToggle toggle = Apollo.getToggle(toggle_name);
            IExperiment experiment = toggle.getExperiment();
            // Read before the parameter branch, so allow is set even when reading the parameters
            // fails.
            allow = toggle.allow();
            // An EmptyExperiment leaves params empty and sends no report.
            if (experiment instanceof EmptyExperiment) {

            } else {
                StringBuilder error = new StringBuilder();
                boolean isException = false;
                try {
                    // Class.getField finds only public fields, inherited ones included. A
                    // non-public or missing mParamMap throws NoSuchFieldException, which the catch
                    // below turns into the fallback.
                    Field field = experiment.getClass().getField("mParamMap");
                    field.setAccessible(true);
                    Object param = field.get(experiment);
                    // instanceof is also false for null, so a null field value counts as a failure
                    // and leads to the getAllParam fallback.
                    if ((param instanceof Map)) {
                        Map<?, ?> table = (Map<?, ?>) param;
                        if (table != null) {
                            for (Map.Entry<?, ?> entry : table.entrySet()) {
                                ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        // A successful field read keeps isException false, so getAllParam is never
                        // called.
                        isException = false;
                    } else {
                        error.append("Experiment.mParamMap not instanceof Map; ");
                        isException = true;
                    }
                } catch (Exception e) {
                    // getMessage can be null, and then the reason holds "null;".
                    error.append(e.getMessage() + ";");
                    isException = true;
                }
                // 读取字段失败时改用getAllParam()
                if (isException) {
                    // Runs only after the field read failed. The error builder keeps the first
                    // reason, so a reason from here is added after it.
                    try {
                        // getMethod finds only a public no-argument getAllParam. A missing or
                        // non-public one throws NoSuchMethodException, which is caught below.
                        Method method = experiment.getClass().getMethod("getAllParam");
                        method.setAccessible(true);
                        Object param = method.invoke(experiment);
                        if ((param instanceof Map)) {
                            Map<?, ?> table = (Map<?, ?>) param;
                            if (table != null) {
                                for (Map.Entry<?, ?> entry : table.entrySet()) {
                                    ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                                }
                            }
                            // Success here clears the failure from the field attempt, so no report
                            // is sent.
                            isException = false;
                        } else {
                            error.append("Experiment.getAllParam() return object not instanceof Map; ");
                            isException = true;
                        }
                    } catch (Exception e) {
                        error.append(e.getMessage() + ";");
                        isException = true;
                    }
                }
                // Reached only when both attempts failed. In that case the reason holds both
                // messages in order, for example "first;second;".
                if (isException) {
                    Map<String, Object> table = new HashMap<>();
                    table.put("reason", error.toString());
                    // The reason text is sent as the single "reason" attribute. The same text also
                    // goes to the forced log below.
                    OmegaSDK.trackEvent("tech_locsdk_get_apollo_exception", table);
                    LogHelper.getInstance().forceLog("[ERROR] : get apollo exception : " + error.toString());
                }
            }
        }
    }

    /**
     * Declares no Throwable, unlike most of the native entry points below, so callers are not
     * forced to catch anything.
     */
    public static native String stringFromJNI();

    /**
     * 初始化log系统
     *
     * @param baseDir 日志文件所在目录
     */
    public static native void initLogSystem(String baseDir);

    /**
     * 初始化VDR算法系统
     */
    public static native float initDiDiVDR(String phone, String coeffs, boolean isMMAPEnable) throws Throwable;

    /**
     * 释放VDR系统资源
     */
    public static native void releaseDiDiVDR();

    /**
     * 输入陀螺仪数据
     */
    public static native void updateGyroscope(float[] gyro) throws Throwable;

    /**
     * 输入加速度数据
     */
    public static native void updateAcceleration(float[] acc) throws Throwable;

    /**
     * 输入磁场数据
     */
    public static native void updateMag(float[] mag) throws Throwable;

    /**
     * 输入气压数据
     */
    public static native void updatePressure(float[] pre) throws Throwable;

    /**
     * 更新GPS数据
     */
    public static native void updateGps(GPSData gps) throws Throwable;

    /**
     * 更新FLP数据
     */
    public static native void updateFLP(FLPPosition flp) throws Throwable;

    /**
     * 更新速度限制
     */
    public static native void setSpeedLimit(float low, float mid, float high, int minute) throws Throwable;

    /**
     * 获取VDR推算状态
     */
    public static native int getVDRStatus() throws Throwable;

    /**
     * 获取VDR车辆状态
     */
    public static native int getCarState() throws Throwable;

    /**
     * 获取VDR车辆状态置信度
     */
    public static native float getCarStateConfidence() throws Throwable;

    /**
     * 获取本次VDR坐标
     */
    public static native VDRPosition getPosition(int dataType) throws Throwable;

    /**
     * 获取车速
     */
    public static native Speed getSpeed(int vdrType) throws Throwable;

    /**
     * 获取车辆姿态角
     */
    public static native CarAttitude getCarAttitude(int vdrType, int filterType) throws Throwable;

    /**
     * 获取车辆与某角度的相对角度
     */
    public static native float getRelativeDiffAngle(int attitudeInDeg) throws Throwable;

    /**
     * 获取用户手机放置状态
     */
    public static native int getPhoneState() throws Throwable;

    /**
     * 获取用户手机状态置信度
     */
    public static native float getPhoneStateConfidence() throws Throwable;

    /**
     * 处理传感器异常
     */
    public static native void handleSensorException() throws Throwable;

    /**
     * VDR load TCN model
     */
    public static native void setTcnXgbPath(String path) throws Throwable;
    /**
     * Takes a path string for the native side, like setTcnXgbPath above it, and declares
     * Throwable.
     */
    public static native void setTcnDnnPath(String path) throws Throwable;

    /**
     * VDR getStaticStatus
     */
    public static native int getStaticStatus() throws Throwable;

    /**
     * VDR setModel
     */
    public static native void setModelPath(String path) throws Throwable;

    /**
     * The int is passed to the native side unchanged. This Java code does not check its range.
     */
    public static native void setVDRRestartInTunnel(int value) throws Throwable;

    /**
     * VDR setTCNModelPath
     */
    public static native void setTCNModelPath(String path) throws Throwable;

    /**
     * VDR setTunnelStatus
     */
    public static native void setTunnelStatus(int status) throws Throwable;

    /**
     * setSlopeStatus
     */
    public static native void setSlopeStatus(int status) throws Throwable;

    /**
     * setMMInfo
     */
    public static native void setMMInfo(VDRLinkInfo info) throws Throwable;

    /**
     * 高架检测
     */
    public static native VDRElevatedRoadDecRes getElevatedRoadDetectionResult() throws Throwable;

    /**
     * 获取距上次GPS更新的时间间隔
     */
    public static native long getTimeGapForLastGpsUpdate() throws Throwable;

    /**
     * 获取VDR的重启状态
     */
    public static native int getRecallState() throws Throwable;

    /**
     * 写入传感器日志到日志文件
     */
    public static native void printSensorToLogFile(String content);

    /**
     * 写入VDR日志到日志文件
     */
    public static native void printVDRLocationToLogFile(String content);

    /**
     * 写入GPS日志到日志文件
     */
    public static native void printGPSLocationToLogFile(String content);

    /**
     * get eskf ekf
     */
    public static native EKFVdrPosition getEKFPostion() throws Throwable;

    /**
     * The whole long array goes to the native side. Its expected length and meaning are not
     * checked here.
     */
    public static native void setPhoneModelCustomParams(long[] custom_param) throws Throwable;

    //set AOE version
    public static native void setAoeVersion(int version) throws Throwable;

    //修改时间管理器的类型
    public static native void setTimeManagerType(int type) throws Throwable;
    //修改时间管理器当前的gps时间，单位为毫秒
    public static native void setTimeManagerCurGPSMS(long time) throws Throwable;
    //修改时间管理器当前的时间，单位为微秒
    public static native void setTimeManagerCurUS(long time) throws Throwable;

    /**
     * Unlike the print*ToLogFile methods above, this log writer declares Throwable, so callers
     * must catch or pass it on.
     */
    public static native void printSDKLog(String content) throws Throwable;
}
