/*
 * Holds the single VDR provider and sensor-trace manager, and forwards location, GNSS, tunnel,
 * slope, map-matching and FLP updates to whichever of them exists. Calls must come in order:
 * initProvider stores the Context and may create the provider, then initSensorTrace passes that
 * Context to the trace manager, and only after that do the forwarding methods reach anything. Each
 * forwarder checks its target for null, so before init, or when the toggle read in initProvider is
 * on, they do nothing. getVdrLocation is the read path back out, and it filters provider results
 * by their src value.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.DidiVDRLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

/**
 * VDR定位管理
 */
public class VDRManager2 {

    /**
     * Read once in initProvider; when it is true the provider is never created.
     */
    private boolean vdrApolloEnabled = false;
    /**
     * Set by initProvider and used by initSensorTrace, so it is still null if sensor trace is
     * initialised first.
     */
    private Context mContext;

    private VDRManager2() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes sure it is built only once, even when first calls are concurrent.
     */
    private static class InstanceHolder {
        static final VDRManager2 INSTANCE = new VDRManager2();
    }

    public static VDRManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until initProvider runs with the toggle off, and stays null otherwise.
     */
    private DidiVDRLocationProvider vdrLocationProvider;

    /**
     * 初始化VDR定位provider
     *
     * @param context    Context
     * @param csHandler  子线程的handler
     */
    void initProvider(Context context, Handler csHandler) {
        mContext = context;
        // A true value leaves the provider null, which turns every provider forwarder below into a
        // no-op.
        vdrApolloEnabled = VDRApolloProxy.isVdrApolloEnabled();
        if (!vdrApolloEnabled) {
            vdrLocationProvider = DidiVDRLocationProvider.getInstance(mContext, csHandler, true);
        }
    }

    private VDRSensorTraceManager sensorTraceManager;

    /**
     * 初始化sensorTrace
     *
     * @param csHandler  子线程的handler
     */
    void initSensorTrace(Handler csHandler) {
        // If getInstance returns null, every trace-related call later skips its work.
        sensorTraceManager = VDRSensorTraceManager.getInstance();
        if (sensorTraceManager != null) {
            StringUtils.forceLog("mVDRSensorTraceManager init");
            sensorTraceManager.init(mContext, csHandler);
        }
    }

    /**
     * 设置sensorTrace的标识
     */
    void setSensorTag(String uid) {
        if (sensorTraceManager != null) {
            sensorTraceManager.setTag(uid);
        }
    }

    /**
     * 设置订单类型和订单id
     *
     * @param businessType 订单业务类型
     * @param orderId      订单id
     */
    public void setOrderId(int businessType, String orderId) {
        if (sensorTraceManager != null) {
            sensorTraceManager.setOrderId(businessType, orderId);
        }
    }

    /**
     * 设置provider的标识
     *
     * @param orderId String
     */
    void setProviderTag(String orderId) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setOrderId(orderId);
        }
    }

    /**
     * Adapts the caller's log interface to the VDR one. It only takes effect once the provider
     * exists, so it must come after initProvider, and the adapter calls logInterface for every
     * message.
     */
    void setLogInterface(final IBamaiLogInterface logInterface) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setLogInterface(new VDRLogInterface() {
                @Override
                public void log(String msg) {
                    logInterface.log(msg);
                }

                @Override
                public void forceLog(String msg) {
                    logInterface.forceLog(msg);
                }
            });
        }
    }

    /**
     * 启动sensorTrace收集数据
     */
    synchronized void startSensorTrace() {
        // Synchronized with stopSensorTrace, so a start and a stop cannot interleave on this
        // instance. Tracing starts only when the configured max time is positive; zero or a
        // negative value is just logged. Any exception, including one from the proxy read, is
        // logged with its stack trace instead of propagating.
        try {
            long timeMax = VDRApolloProxy.getSensorTraceMaxTime();
            StringUtils.forceLog("mVDRSensorTraceManager new trace max time=" + timeMax);
            if (sensorTraceManager != null && timeMax > 0) {
                sensorTraceManager.setMaxTraceTime(timeMax);
                StringUtils.forceLog("mVDRSensorTraceManager start");
                sensorTraceManager.start();
            }
        } catch (Exception e) {
            StringUtils.forceLog(Log.getStackTraceString(e));
        }
    }

    /**
     * 停止sensorTrace收集数据
     */
    synchronized void stopSensorTrace() {
        if (sensorTraceManager != null) {
            sensorTraceManager.stop();
            StringUtils.forceLog("[FLP.VDR] --> stop sensor trace at " + System.currentTimeMillis());
        }
    }

    /**
     * 将GPS数据转发给VDR
     *
     * @param location Location
     */
    void onLocationChanged(Location location) {
        // The GPS fix goes to the trace manager first and then to the provider. The two are
        // independent, and either one may be absent.
        if (sensorTraceManager != null) {
            sensorTraceManager.onLocationChanged(location);
        }
        if (vdrLocationProvider != null) {
            vdrLocationProvider.updateLocation(location);
        }
    }

    void onGpsStatusChanged(GpsStatus status) {
        if (sensorTraceManager != null) {
            sensorTraceManager.onGpsStatusChanged(status);
        }
    }

    void onGnssStatusChanged(GnssStatus status) {
        if (sensorTraceManager != null) {
            // GnssStatus exists only from API 24 (N), so older devices skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sensorTraceManager.onGnssStatusChanged(status);
            }
        }
    }

    void setMMInfo(VDRLinkInfo info) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setMMInfo(info);
        }
    }

    /**
     * The slope status goes to both the provider and the trace manager, in the same way as the
     * tunnel flag below.
     */
    void setSlopeStatus(int slopeStatus) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setSlopeStatus(slopeStatus);
        }

        if (sensorTraceManager != null) {
            sensorTraceManager.setSlopeStatus(slopeStatus);
        }
    }

    void onNavEvent(long timestamp, String navEvent) {
        // VDRLocationProvider 暂时不支持
    }

    /**
     * 启动VDR定位
     */
    void startVDR() {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.start();
        }
    }

    /**
     * 停止VDR定位
     */
    void stopVDR() {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.stop();
        }
    }

    /**
     * 设置隧道区间
     *
     * @param geoPoints 点集 (经纬度)
     */
    public void setTunnelGeoPoints(GeoPoint[] geoPoints) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setTunnelGeoPoints(geoPoints);
        }
    }

    /**
     * 设置inertial启停参数
     * @param shouldStart 是否开启inertial
     * @param paramMap 惯性定位相关参数
     */
    public void setVDRInertialConfig(boolean shouldStart, Map<String, String> paramMap) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setVDRInertialConfig(shouldStart, paramMap);
        }
    }

    /**
     * 设置隧道标志
     *
     * @param tunnelFlag 隧道标志
     */
    void setTunnelFlag(int tunnelFlag) {
        if (vdrLocationProvider != null) {
            vdrLocationProvider.setTunnelFlag(tunnelFlag);
        }
        if (sensorTraceManager != null) {
            sensorTraceManager.setTunnelFlag(tunnelFlag);
        }
    }

    /**
     * 构建FLPPosition并传给VDR
     *
     * @param flpLocation FLPLocation
     */
    public void updateFlpPosition(FLPLocation flpLocation) {
        // Copies position, time, accuracy, bearing and coordinate type, plus the strategy version,
        // into an FLPPosition. flpLocation must be non-null whenever the provider exists; when the
        // provider is absent nothing is built.
        if (vdrLocationProvider != null) {
            FLPPosition flpPosition = new FLPPosition(flpLocation.getLongitude()
                    , flpLocation.getLatitude()
                    , flpLocation.getTimestamp()
                    , flpLocation.getAccuracy()
                    , flpLocation.getBearing()
                    , flpLocation.getCoordinateType());
            flpPosition.setFlpStrategyVersion(flpLocation.getFlpStrategyVersion());
            vdrLocationProvider.updateFLP(flpPosition);
        }
    }

    /**
     * 获取 VDRLocation，只接受src为1、2、5的位置
     *
     * @return 可用的 VDRLocation，否则为null
     */
    public DidiVDRLocation getVdrLocation() {
        if (vdrLocationProvider != null) {
            // Only src 1, 2 or 5 is accepted. Any other value is logged and gives the same null
            // result as a missing provider or a null fix; for example, a fix with src 3 returns
            // null after one forced log line.
            DidiVDRLocation vdrLocation = vdrLocationProvider.getDidiVDRLocation();
            if (vdrLocation != null) {
                // src不在可用范围内则不使用
                if (vdrLocation.src == 1
                        || vdrLocation.src == 2
                        || vdrLocation.src == 5) {
                    return vdrLocation;
                } else {
                    StringUtils.forceLog("[FLP.VDR] --> VDRManager2.getVDRLocation src tag invalid:" + vdrLocation.src);
                }
            }
        }
        return null;
    }
}
