package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;

/**
 * The SDK's own network location: what the device sees (Wi-Fi, cells) goes to the
 * network-location server on the work thread, and its answer comes back as a fix. The newest fix
 * (answered or handed in through cacheLocation) is kept.
 */
public class DIDINLPManager {
    static final String LOG_PREFIX = "DIDINLPManager ";

    private static volatile DIDINLPManager instance;

    /** The answer to one request; called on the work thread. */
    public interface DIDINLPLocationCallback {
        void onLocationChanged(DIDILocation loc);

        void onLocationError(ErrInfo error);
    }

    private final Context context;
    private volatile boolean started;
    private volatile long intervalMs = DIDILocationUpdateOption.IntervalMode.NORMAL.getInterval();
    private volatile DIDILocation lastLocation;
    private volatile DIDILocation systemNlpLocation;

    public DIDINLPManager(Context context) {
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static DIDINLPManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DIDINLPManager.class) {
                if (instance == null) {
                    instance = new DIDINLPManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public void setInterval(long interval) {
        intervalMs = interval;
    }

    /** A fix got elsewhere (GPS/FLP, or the system NLP as a backup) becomes the newest one. */
    public void cacheLocation(DIDILocation loc) {
        if (loc != null) {
            lastLocation = loc;
        }
    }

    public DIDILocation getLastLocation() {
        return lastLocation;
    }

    /** The system's own network fix, sent along with the next request. */
    public void setSystemNlpLocation(DIDILocation loc) {
        systemNlpLocation = loc;
    }

    /** Asks the server on the work thread; a request without Wi-Fi or cells is not sent. */
    public void requestLocation(final DIDINLPLocationCallback callback) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DIDINLPRequester requester = DIDINLPRequester.create(context, 1);
                if (requester == null) {
                    return;
                }
                requester.setSysNlpLocation(systemNlpLocation);
                LocationServiceRequest request = requester.getRequest();
                ErrInfo err = new ErrInfo();
                DIDILocation loc = null;
                if (!request.wifis.isEmpty() || request.cell.isValid()) {
                    LocData data = DIDINLPUnionManager.requestNetworkLocation(LOG_PREFIX, requester, err);
                    if (data != null) {
                        LocNTPHelper.correctTime(data);
                        loc = DIDILocation.loadFromLocData(data, null);
                    }
                }
                if (loc != null) {
                    lastLocation = loc;
                    if (callback != null) {
                        callback.onLocationChanged(loc);
                    }
                } else if (callback != null) {
                    callback.onLocationError(buildErrInfo(context, err, request));
                }
            }
        });
    }

    /** Why a request gave no fix: no permission, nothing seen to locate by, no network, or other. */
    public static ErrInfo buildErrInfo(Context context, ErrInfo err, LocationServiceRequest request) {
        ErrInfo out = new ErrInfo();
        if (!Utils.hasLocationPermission(context)) {
            out.setErrNo(ErrInfo.ERROR_NO_PERMISSION);
            out.setErrMessage("no location permission");
        } else if (request != null && request.wifis.isEmpty() && !request.cell.isValid() && request.cell.neighcells.isEmpty()) {
            out.setErrNo(ErrInfo.ERROR_LOCATION_DISABLED);
            out.setErrMessage("no wifi or cell to locate by");
        } else if (err != null && err.getErrNo() == DIDINLPRequester.ERR_NETWORK || !NetUtils.isNetworkAvailable(context)) {
            out.setErrNo(DIDINLPRequester.ERR_NETWORK);
            out.setErrMessage(err != null && err.getErrMessage() != null ? err.getErrMessage() : "network error");
        } else {
            out.setErrNo(1000);
            out.setErrMessage("no location");
        }
        return out;
    }
}
