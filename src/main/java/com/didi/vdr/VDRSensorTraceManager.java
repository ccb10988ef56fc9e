/*
 * A process-wide singleton holds the static order id and driver state, plus the engine's last
 * location. While a trace runs, every input method turns its argument into a text line, and
 * record() stamps it with elapsed realtime and appends it. Once the trace is stopped or has
 * outlived maxTraceTimeMs, lines are dropped. Records stay readable after a trace ends and are
 * cleared only by the next start().
 */
package com.didi.vdr;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;

import com.didi.vdr.entity.DidiVDRLocation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the context sensor reports are tagged with (order id, driver state) and the last location
 * the engine produced. While a trace runs (start() until stop() or the max trace time) it records
 * the GPS fixes, satellite counts and road state it is given, newest last, at most MAX_RECORDS.
 */
public class VDRSensorTraceManager {
    /**
     * Static and volatile, so other classes read the current order without locking; never null,
     * because setOrderId maps null to "".
     */
    public static volatile String orderId = "";
    /**
     * Holds the businessType passed to setOrderId.
     */
    public static volatile int driverState;
    static final int MAX_RECORDS = 2000;
    private static final VDRSensorTraceManager INSTANCE = new VDRSensorTraceManager();
    private volatile DidiVDRLocation lastVdrLocation;

    private Context context;
    private Handler handler;
    private volatile String tag = "";
    /**
     * Zero or less disables the time limit in record().
     */
    private volatile long maxTraceTimeMs;
    private volatile boolean tracing;
    /**
     * Elapsed-realtime ms at start(); the time limit is measured from here.
     */
    private long traceStartElapsed;
    private final ArrayDeque<String> records = new ArrayDeque<>();

    public static VDRSensorTraceManager getInstance() {
        return INSTANCE;
    }

    public void updateVDRLocation(DidiVDRLocation location) {
        lastVdrLocation = location;
    }

    public DidiVDRLocation getLastVdrLocation() {
        return lastVdrLocation;
    }

    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setTag(String tag) {
        // Read by the next start(), which writes it into the "start" line.
        this.tag = tag == null ? "" : tag;
    }

    public void setOrderId(int businessType, String orderId) {
        VDRSensorTraceManager.driverState = businessType;
        VDRSensorTraceManager.orderId = orderId == null ? "" : orderId;
        // The static fields change whether or not a trace runs; the "order" line is kept only
        // while tracing.
        record("order," + businessType + "," + VDRSensorTraceManager.orderId);
    }

    public void setMaxTraceTime(long maxTraceTimeMs) {
        this.maxTraceTimeMs = maxTraceTimeMs;
    }

    public synchronized void start() {
        // A second start() during a trace keeps the existing records and start time.
        if (tracing) {
            return;
        }
        records.clear();
        traceStartElapsed = SystemClock.elapsedRealtime();
        tracing = true;
        record("start," + tag);
    }

    public synchronized void stop() {
        tracing = false;
    }

    public boolean isTracing() {
        return tracing;
    }

    /** The recorded lines, oldest first. */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    public void onLocationChanged(Location location) {
        if (location != null) {
            // Line shape: "gps,<fix time>,<lon>,<lat>,<accuracy>,<speed>,<bearing>", stamped in
            // record().
            record("gps," + location.getTime() + "," + location.getLongitude() + "," + location.getLatitude()
                    + "," + location.getAccuracy() + "," + location.getSpeed() + "," + location.getBearing());
        }
    }

    public void traceLocation(Location location) {
        if (location != null) {
            record("loc," + location.getProvider() + "," + location.getTime() + "," + location.getLongitude()
                    + "," + location.getLatitude() + "," + location.getAccuracy());
        }
    }

    public void onGpsStatusChanged(GpsStatus status) {
        if (status == null) {
            return;
        }
        int used = 0;
        int all = 0;
        // Counts every reported satellite and those used in the fix, e.g. 12 listed with 8 used
        // gives "gpsstatus,8,12".
        for (android.location.GpsSatellite s : status.getSatellites()) {
            all++;
            if (s.usedInFix()) {
                used++;
            }
        }
        record("gpsstatus," + used + "," + all);
    }

    public void onGnssStatusChanged(GnssStatus status) {
        if (status == null) {
            return;
        }
        int used = 0;
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            if (status.usedInFix(i)) {
                used++;
            }
        }
        record("gnssstatus," + used + "," + status.getSatelliteCount());
    }

    public void setSlopeStatus(int slopeStatus) {
        record("slope," + slopeStatus);
    }

    public void setTunnelFlag(int tunnelFlag) {
        record("tunnel," + tunnelFlag);
    }

    private synchronized void record(String line) {
        if (!tracing) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The limit is checked only when a line arrives, so isTracing() can stay true past the
        // limit until the next record. With a limit of 600000 and a start at 1000, a line at
        // 601000 is kept, while one at 601001 ends the trace and is dropped.
        if (maxTraceTimeMs > 0 && now - traceStartElapsed > maxTraceTimeMs) {
            tracing = false;
            return;
        }
        records.addLast(now + "," + line);
        // Drops the oldest lines so that at most MAX_RECORDS remain.
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }
}
