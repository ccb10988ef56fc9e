/*
 * Reads the device's cells from TelephonyManager.getAllCellInfo, turns each LTE, GSM or WCDMA
 * entry into a Cgi, and publishes the result as a whole new list that getCgiList and getCellCount
 * read. init must run before start for any cell to be read, because refresh returns early while
 * the TelephonyManager is unset. start then marks the source running and reads once, and later
 * refresh calls re-read while both the started and enabled flags hold. stop only halts further
 * reads and keeps the last list, whereas reset, destroy and turning the switch off each replace it
 * with an empty one.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cell source of the v3 engine: reads the cells the TelephonyManager reports into a Cgi list on
 * start and refresh, while enabled.
 */
public class CellManager implements ICellManager {
    /**
     * Double-checked singleton that keeps the first caller's context. That first context must not
     * be null, because the constructor calls getApplicationContext on it.
     */
    private static volatile CellManager sInstance;

    private Context context;
    private TelephonyManager telephonyManager;
    private volatile boolean enabled = true;
    private volatile boolean started;
    /**
     * This class replaces the list whole and never changes a published list in place, so a reader
     * holding one reference sees a consistent snapshot; it starts empty.
     */
    private volatile List<Cgi> cgiList = Collections.emptyList();

    private CellManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CellManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CellManager.class) {
                if (sInstance == null) {
                    sInstance = new CellManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context) {
        // A null argument keeps the context captured by getInstance, but the TelephonyManager is
        // fetched either way.
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void start() {
        started = true;
        refresh();
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void refresh() {
        if (!enabled || !started || telephonyManager == null) {
            return;
        }
        List<CellInfo> infos;
        try {
            infos = telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            // Without location permission, getAllCellInfo throws; the previous list is kept, not
            // cleared.
            LogHelper.d("CellManager refresh: " + e.getMessage());
            return;
        }
        List<Cgi> list = new ArrayList<>();
        // A null result from getAllCellInfo publishes an empty list.
        if (infos != null) {
            for (CellInfo info : infos) {
                Cgi cgi = toCgi(info);
                if (cgi != null) {
                    list.add(cgi);
                }
            }
        }
        // Assigned only after the loop finishes, so readers never see a partly built list.
        cgiList = list;
    }

    private static Cgi toCgi(CellInfo info) {
        Cgi cgi = new Cgi();
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            cgi.mcc = id.getMcc();
            cgi.mnc = id.getMnc();
            // LTE has no LAC, so the tracking area code fills the lac slot and the cell identity
            // fills the cid slot.
            cgi.lac = id.getTac();
            cgi.cid = id.getCi();
            cgi.dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            cgi.mcc = id.getMcc();
            cgi.mnc = id.getMnc();
            cgi.lac = id.getLac();
            cgi.cid = id.getCid();
            cgi.dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            cgi.mcc = id.getMcc();
            cgi.mnc = id.getMnc();
            cgi.lac = id.getLac();
            cgi.cid = id.getCid();
            cgi.dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
        } else {
            // Other cell types, such as CDMA or NR, are skipped and do not count in getCellCount.
            return null;
        }
        cgi.registered = info.isRegistered();
        return cgi;
    }

    @Override
    public void destroy() {
        started = false;
        cgiList = Collections.emptyList();
    }

    @Override
    public void reset() {
        cgiList = Collections.emptyList();
    }

    /** Returns whether the switch changed. Turning it off drops the cells read so far. */
    @Override
    public boolean setEnabled(boolean enabled) {
        // Example: starting from enabled, setEnabled(false) returns true and empties the list, and
        // a second setEnabled(false) returns false. setEnabled(true) reads no cells; the list
        // stays empty until the next start or refresh.
        boolean changed = this.enabled != enabled;
        this.enabled = enabled;
        if (!enabled) {
            cgiList = Collections.emptyList();
        }
        return changed;
    }

    @Override
    public String getDeviceId() {
        // Comes from SystemUtil rather than from this class's TelephonyManager, so it does not
        // depend on init having run.
        return SystemUtil.getIMEI();
    }

    @Override
    public int getCellCount() {
        return cgiList.size();
    }

    @Override
    public List<Cgi> getCgiList() {
        return cgiList;
    }
}
