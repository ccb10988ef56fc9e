/*
 * Lets business code read the location engine without holding it. init stores a context and
 * destroy clears it. Every query then looks the engine up through that context, and the engine is
 * created on first use if it does not exist yet. Before init, or after destroy, each query gives
 * an empty answer instead of failing: null, an empty list, an empty array, or an empty string.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.didichuxing.bigdata.dp.locsdk.BuildConfig;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.IDIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What business code may ask the location engine: the last fix, the recent fixes (newest first),
 * the Wi-Fi access points of the last scan, and the engine's version and session.
 */
public class DIDILocBusinessHelperImpl implements IDIDILocBusinessHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DIDILocBusinessHelperImpl INSTANCE = new DIDILocBusinessHelperImpl();
    private volatile Context context;

    public static DIDILocBusinessHelperImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context ctx) {
        // Keeps the application context, not the caller's, so a short-lived Activity passed in is
        // not held for the life of the process.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    @Override
    public void destroy() {
        context = null;
    }

    /**
     * Reads the volatile field once, so a concurrent destroy cannot null it between the check and
     * the use.
     */
    private DIDILocationManagerImpl engine() {
        Context c = context;
        return c == null ? null : DIDILocationManagerImpl.getInstance(c);
    }

    @Override
    public DIDILocation getLocation(int errNo) {
        DIDILocationManagerImpl e = engine();
        return e == null ? null : e.getLastKnownLocation();
    }

    @Override
    public List<DIDILocation> getLatestLocations(int count) {
        // Same result as getHistoryLocations.
        return getHistoryLocations(count);
    }

    @Override
    public List<DIDILocation> getHistoryLocations(int count) {
        DIDILocationManagerImpl e = engine();
        // Gives an empty, modifiable list rather than null when no context has been set.
        return e == null ? new ArrayList<DIDILocation>() : e.getHistoryLocations(count);
    }

    @Override
    public List<DIDILocation> getLocations(int count) {
        // Same result as getHistoryLocations.
        return getHistoryLocations(count);
    }

    /** The recent fixes as a UTF-8 JSON array. */
    @Override
    public byte[] getData() {
        JSONArray arr = new JSONArray();
        try {
            // Integer.MAX_VALUE asks for the whole stored history, so the array holds every kept
            // fix, newest first, each as {"lat","lng","acc","time","src"}.
            for (DIDILocation l : getHistoryLocations(Integer.MAX_VALUE)) {
                JSONObject o = new JSONObject();
                o.put("lat", l.getLatitude());
                o.put("lng", l.getLongitude());
                o.put("acc", l.getAccuracy());
                o.put("time", l.getTime());
                o.put("src", l.getSource());
                arr.put(o);
            }
        } catch (JSONException e) {
            // plain values
        }
        return arr.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getSessionId() {
        DIDILocationManagerImpl e = engine();
        String id = e == null ? null : e.getSessionId();
        // Before the engine's first start, or after its release, the session id is null and is
        // reported as "".
        return id == null ? "" : id;
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<LocDataDef.LocWifiInfo> getWifiInfos() {
        List<LocDataDef.LocWifiInfo> out = new ArrayList<>();
        Context c = context;
        // Asks the system for the Wi-Fi service; without a context, or if the service is absent,
        // the result is an empty list.
        WifiManager wm = c == null ? null : (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return out;
        }
        try {
            // Returns the results of the last scan the system holds; it does not start a new scan.
            List<ScanResult> results = wm.getScanResults();
            if (results != null) {
                for (ScanResult r : results) {
                    // Each scan entry is copied as it stands, including entries whose BSSID or
                    // SSID is null.
                    out.add(new LocDataDef.LocWifiInfo(r.BSSID, r.SSID, r.level, r.frequency));
                }
            }
        } catch (SecurityException e) {
            // no permission: no access points
        }
        return out;
    }
}
