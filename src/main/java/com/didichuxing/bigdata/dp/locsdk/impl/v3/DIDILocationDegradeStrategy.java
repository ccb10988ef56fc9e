/*
 * Runs a location strategy that drives GPS, the OS network-location manager and DIDINLPManager
 * together, with optional Wi-Fi AP tracing through TraceManager. init obtains the managers, start
 * registers the GPS listener and starts both network sources, stop undoes that, and destroy stops
 * and then nulls the managers, so init must run again before any later start. onUpdate is called
 * each tick to decide whether to stop or start, to switch tracing and to react to locate-mode
 * changes. requestLocation answers one-shot requests with error 101, the last GPS fix, or a
 * network result that can fall back to the OS network location.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ddtaxi.common.tracesdk.IBamaiLogInterface;
import com.ddtaxi.common.tracesdk.TraceManager;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

public class DIDILocationDegradeStrategy implements ILocationStrategy
{
    public static final String LOG_TAG   = "DegradeStrategy ";

    public GpsManager          gpsManager;
    /**
     * Reloaded in init and compared in onUpdate; a difference from the current final mode is what
     * triggers the GPS reaction to a mode change.
     */
    public Config.LocateMode   locateMode     = Config.getFinalLocateMode();
    public OSNLPManager        osNlpManager;
    public DIDINLPManager      didiNlpManager;

    public Context             context;
    public boolean             wifiApTraceEnabled = false;
    /**
     * Makes start and stop idempotent: repeated start calls register the GPS listener and start
     * the network sources only once until stop clears the flag.
     */
    public boolean             started       = false;

    public DIDILocationDegradeStrategy(Context context)
    {
        // Keeps the application context, so the strategy holds no reference to the caller's own
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void dump(StringBuilder sb)
    {
    }

    @Override
    public void init()
    {
        locateMode = Config.getFinalLocateMode();
        initGps();
        initOsNlp();
        initDidiNlp();
    }

    @Override
    public void destroy()
    {
        // Stop runs before the release calls because its helpers skip null managers; releasing
        // first would leave the listener registered and the sources running.
        stop();
        releaseGps();
        releaseOsNlp();
        releaseDidiNlp();
    }

    @Override
    public void setUpdateListener(LocationUpdateInternalListener l)
    {
    }

    @Override
    public void start()
    {
        // The helpers called here use the managers without null checks, so init must have run
        // since the last destroy.
        if (!started)
        {
            registerGpsListener();
            startOsNlp();
            startNlpLocate();

            // Tracing starts here only when Utils.O(context) holds; startWifiApTrace then also
            // checks its remote switch.
            if (Utils.O(context))
            {
                startWifiApTrace();
            }

            started = true;
        }
    }

    @Override
    public void stop()
    {
        if (started)
        {
            unregisterGpsListener();
            stopOsNlp();
            stopDidiNlp();

            // Called whether or not tracing was started, so it must tolerate a trace manager that
            // is not running.
            stopWifiApTrace();

            started = false;
        }
    }

    @Override
    public void onUpdate(long intervalMillis)
    {
        // Because start and stop check the started flag, calling them on every tick only acts when
        // the state actually changes.
        if (Utils.F(context))
        {
            stop();
        }
        else
        {
            start();
        }

        TraceManager mgr = TraceManager.i(context);
        // Tracing is stopped when mgr.u() is true and Utils.O is false, started in the reverse
        // case, and left alone when both agree.
        if (mgr.u() && !Utils.O(context))
        {
            stopWifiApTrace();
        }
        else if (!mgr.u() && Utils.O(context))
        {
            startWifiApTrace();
        }

        GpsManager.u0().K0();

        Config.LocateMode newMode = Config.getFinalLocateMode();
        // Example: a change into or out of SAVE_GPS_POWER calls b1 once and stores the new mode,
        // so the next tick with the same mode skips this block.
        if (locateMode != newMode)
        {
            if (gpsManager != null)
            {
                gpsManager.b1();
            }
            locateMode = newMode;
        }

        // In SAVE_GPS_POWER mode the tick interval is passed to l0 on every update, not only when
        // the mode changes.
        if (locateMode == Config.LocateMode.SAVE_GPS_POWER && gpsManager != null)
        {
            gpsManager.l0(intervalMillis);
        }
    }

    @Override
    public void refreshGps(final long intervaMillis)
    {
        // The interval argument is unused; the work is posted through ThreadDispatcher and reaches
        // GpsManager through u0() rather than the gpsManager field.
        ThreadDispatcher.e().a(new Runnable()
        {
            public void run()
            {
                GpsManager.u0().m1();
            }
        });
    }

    @Override
    public void requestLocation(@NonNull final LocConfessor.RetrieveLocationCallback l)
    {
        // Reports error 101 with its message instead of trying any source.
        if (Utils.F(context))
        {
            ErrInfo errInfo = new ErrInfo();
            setErrorMessage(context, 101, errInfo);
            l.onLocationError(errInfo.getErrNo(), errInfo);
            return;
        }

        /**
         * 尝试获取最近GPS定位
         */
        OSLocationWrapper lastGps = gpsManager.r0();
        // The GPS fix is used only when both the wrapper and its c() value exist; otherwise the
        // request goes to network location.
        if (lastGps != null && lastGps.c() != null)
        {
            DIDILocation didiGpsLoc = DIDILocation.loadFromSystemLoc(lastGps, ETraceSource.gps, 1);
            l.onLocationChanged(didiGpsLoc);
        }
        else
        {
            requestNlpLocation(l);
        }
    }

    public final void initGps()
    {
        gpsManager = GpsManager.u0();
        gpsManager.F0(context);
    }

    public final void initOsNlp()
    {
        osNlpManager = OSNLPManager.c();
        osNlpManager.f(context);
    }

    public final void initDidiNlp()
    {
        // The remote flag ApolloProxy.e().z chooses between DIDINLPManager.p(context) and a fresh
        // DIDINLPManager instance.
        if(ApolloProxy.e().z)
        {
            didiNlpManager = DIDINLPManager.p(context);
        }
        else
        {
            didiNlpManager = new DIDINLPManager(context);
        }
    }

    public final void setErrorMessage(Context context, int errorNo, ErrInfo errorInfo)
    {
        // The error number is stored even when the switch below has no message for it.
        errorInfo.setErrNo(errorNo);

        // Codes without a known message keep the error info's message unchanged
        switch (errorNo)
        {
            case 1000:
                errorInfo.setErrMessage("其他原因引起的定位失败。");
                break;
            case 301:
                errorInfo.setErrMessage("网络连接错误，请检查网络。");
                break;
            case 101:
                errorInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
                break;
            case 103:
                errorInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
                break;
            default:
                break;
        }

    }

    public final void requestNlpLocation(@NonNull final LocConfessor.RetrieveLocationCallback l){
        DIDINLPManager.DIDINLPLocationCallback callback = new DIDINLPManager.DIDINLPLocationCallback()
        {
            // This ErrInfo path falls back to the OS network location and forwards the original
            // error only when that manager or its location is missing.
            @Override
            public void a(ErrInfo errInfo)
            {
                if (osNlpManager == null)
                {
                    l.onLocationError(errInfo.getErrNo(), errInfo);
                    return;
                }

                OSLocationWrapper backupLoc = osNlpManager.e();
                if (backupLoc == null)
                {
                    l.onLocationError(errInfo.getErrNo(), errInfo);
                }
                else
                {
                    DIDILocation didiBackupLoc = DIDILocation.loadFromSystemLoc(backupLoc, ETraceSource.nlp, 1);
                    l.onLocationChanged(didiBackupLoc);
                    LogHelper.h("[network locate]: use nlp as backup");
                    // The backup location is also passed to didiNlpManager.w after the caller has
                    // received it.
                    didiNlpManager.w(didiBackupLoc);
                }
            }

            @Override
            public void b(DIDILocation didiLocation)
            {
                l.onLocationChanged(didiLocation);
            }
        };
        // The current OS network location is converted and passed to didiNlpManager.A before
        // didiNlpManager.n(callback) is called; osNlpManager is not null-checked here, unlike
        // inside the callback.
        OSLocationWrapper osNlpLoc = osNlpManager.e();
        didiNlpManager.A(DIDILocation.loadFromSystemLoc(osNlpLoc, ETraceSource.nlp, 1));
        didiNlpManager.n(callback);
    }

    public final void registerGpsListener()
    {
        gpsManager.X0(gpsListener);
    }

    public final void startOsNlp()
    {
        osNlpManager.g();
    }

    public final void startNlpLocate()
    {
        didiNlpManager.y();
        // Issues one extra network request right after y(); its outcome is only logged.
        requestFirstWifiLocation();
    }

    public final void requestFirstWifiLocation()
    {
        // Skipped when the context is missing or ApolloProxy.e0() is false.
        if(context!=null && ApolloProxy.e0() )
        {
            requestNlpLocation(new LocConfessor.RetrieveLocationCallback()
            {
                @Override
                public void onLocationChanged(DIDILocation location)
                {
                    LogHelper.d("first request wifi success = " + location.toString());
                }

                @Override
                public void onLocationError(int errorNo, ErrInfo errInfo)
                {
                    LogHelper.d("first request wifi fail= " + errInfo.toString());
                }
            });

        }
    }

    public final void startWifiApTrace()
    {
        // The remote switch is read again on every call and stored, so turning it off stops new
        // traces from starting.
        wifiApTraceEnabled = ApolloProxy.s().r0();
        if (!wifiApTraceEnabled)
        {
            return;
        }

        if (context != null)
        {
            LogHelper.d(LOG_TAG + "[WIFI AP]startTrace");
            TraceManager traceMgr = TraceManager.i(context);
            traceMgr.z(new IBamaiLogInterface()
            {
                @Override
                public void log(String s)
                {
                    LogHelper.d(s);
                }
            });
            // The trace manager is configured with the log sink, F(2) and D(false) before I() is
            // called.
            traceMgr.F(2);
            traceMgr.D(false);
            traceMgr.I();
        }
    }

    public final void stopDidiNlp()
    {
        if (didiNlpManager != null)
        {
            didiNlpManager.z();
        }
    }

    public final void unregisterGpsListener()
    {
        if (gpsManager != null)
        {
            gpsManager.R0(gpsListener);
        }
    }

    public final void stopOsNlp()
    {
        if (osNlpManager != null)
        {
            osNlpManager.i();
        }
    }

    public final void stopWifiApTrace()
    {
        // The stop request is logged even when there is no context and nothing is sent to the
        // trace manager.
        LogHelper.d(LOG_TAG + "[WIFI AP]stopTrace");
        if (context != null)
        {
            TraceManager traceMgr = TraceManager.i(context);
            traceMgr.K();
        }
    }

    public final void releaseGps()
    {
        // Only drops this strategy's reference; the GpsManager singleton itself is not told
        // anything.
        gpsManager = null;
    }

    public final void releaseOsNlp()
    {
        osNlpManager = null;
    }

    public final void releaseDidiNlp()
    {
        didiNlpManager = null;
    }

    /**
     * The same instance is passed to X0 and R0, so unregistering matches registering; its callback
     * ignores the fix it receives.
     */
    public GpsManager.GPSListener gpsListener = new GpsManager.GPSListener()
    {
        @Override
        public void a(OSLocationWrapper loc)
        {
        }
    };
}
