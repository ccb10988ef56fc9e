/*
 * Builds one network-location request from what the device sees at that moment: the Wi-Fi scan
 * results, the serving cell and its neighbours. It can attach the system's network fix and the
 * last GPS fix. sendRequest serialises the request with Gson and posts it synchronously through a
 * shared OkHttp client, then parses the reply into LocationServiceResponse. Failures return null,
 * and the reason is written into the caller's ErrInfo.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One network-location request: what the device sees now (Wi-Fi scan, cells), posted as JSON to
 * the network-location server, whose answer is a {@link LocationServiceResponse}.
 */
public class DIDINLPRequester {
    /** The network-location server; a setting (system property locsdk.nlp.url). */
    public static volatile String serverUrl = System.getProperty("locsdk.nlp.url", "http://127.0.0.1:8713/location/nlp");

    /**
     * Set on every HTTP or parse failure in sendRequest; DIDINLPManager.buildErrInfo reports it as
     * a network error.
     */
    static final int ERR_NETWORK = 301;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all requests. execute() blocks the calling thread for up to these timeouts, so
     * requests belong on a worker thread.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    private final LocationServiceRequest request;

    private DIDINLPRequester(LocationServiceRequest request) {
        this.request = request;
    }

    /** A request of this type filled with the current scan; null without a context. */
    public static DIDINLPRequester create(Context context, int type) {
        // Without a context, no scan can be read, so no request is made.
        if (context == null) {
            return null;
        }
        LocationServiceRequest request = new LocationServiceRequest();
        request.type = type;
        // Wall-clock time of the request; the dt fields of attached fixes are measured against it.
        request.timestamp = System.currentTimeMillis();
        fillWifis(context, request);
        fillCells(context, request);
        return new DIDINLPRequester(request);
    }

    public LocationServiceRequest getRequest() {
        return request;
    }

    /** The system's own network fix goes along with the request. */
    public void setSysNlpLocation(DIDILocation location) {
        if (location == null) {
            return;
        }
        sys_nlp_t nlp = new sys_nlp_t();
        nlp.lon = location.getLongitude();
        nlp.lat = location.getLatitude();
        nlp.spd = location.getSpeed();
        nlp.dir = location.getBearing();
        nlp.acy = location.getAccuracy();
        nlp.ts = location.getTime();
        // dt here is in milliseconds. Example: request at 100000 with a fix at 97000 gives 3000.
        nlp.dt = request.timestamp - location.getTime();
        request.sys_nlp = nlp;
    }

    /** The last GPS/FLP fix goes along with the request. */
    public void setGpsLocation(DIDILocation location) {
        if (location == null) {
            return;
        }
        pre_gps_t gps = new pre_gps_t();
        gps.lon = location.getLongitude();
        gps.lat = location.getLatitude();
        gps.acy = location.getAccuracy();
        gps.dir = location.getBearing();
        gps.spd = location.getSpeed();
        gps.ts = location.getTime();
        // dt here is in seconds, unlike the system fix. The same example gives (100000 − 97000) /
        // 1000 = 3.
        gps.dt = (request.timestamp - location.getTime()) / 1000;
        gps.sat_num = location.getExtra().getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM");
        request.gps = gps;
    }

    /** Posts the request; null (and the reason in errInfo) when there is no usable answer. */
    public LocationServiceResponse sendRequest(ErrInfo errInfo) {
        // Gson writes the request's fields under their own names, so renaming a field of
        // LocationServiceRequest changes what the server receives.
        String body = new Gson().toJson(request);
        Request httpRequest = new Request.Builder()
                .url(serverUrl)
                .post(RequestBody.create(JSON, body))
                .build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            // A non-2xx status or a missing body is reported as ERR_NETWORK with "http " and the
            // status code.
            if (!response.isSuccessful() || response.body() == null) {
                errInfo.setErrNo(ERR_NETWORK);
                errInfo.setErrMessage("http " + response.code());
                return null;
            }
            return new Gson().fromJson(response.body().string(), LocationServiceResponse.class);
        } catch (IOException | RuntimeException e) {
            LogHelper.d("nlp request failed: " + e);
            errInfo.setErrNo(ERR_NETWORK);
            errInfo.setErrMessage(String.valueOf(e.getMessage()));
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static void fillWifis(Context context, LocationServiceRequest request) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
            if (results == null) {
                return;
            }
            for (ScanResult r : results) {
                // Entries without a BSSID are skipped, so every Wi-Fi entry sent carries an access
                // point address.
                if (r != null && r.BSSID != null) {
                    request.wifis.add(new LocDataDef.LocWifiInfo(r.BSSID, r.SSID, r.level, r.frequency));
                }
            }
        } catch (SecurityException e) {
            LogHelper.d("no wifi scan: " + e);
        }
    }

    @SuppressLint("MissingPermission")
    private static void fillCells(Context context, LocationServiceRequest request) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return;
            }
            for (CellInfo info : cells) {
                long mcc, mnc, lac, cid;
                int rssi;
                String type;
                // Only LTE and GSM cells are read; any other cell type is skipped. For LTE, the
                // TAC fills the lac field and the CI fills the cid field.
                if (info instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                    mcc = id.getMcc();
                    mnc = id.getMnc();
                    lac = id.getTac();
                    cid = id.getCi();
                    rssi = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                    type = "lte";
                } else if (info instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                    mcc = id.getMcc();
                    mnc = id.getMnc();
                    lac = id.getLac();
                    cid = id.getCid();
                    rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                    type = "gsm";
                } else {
                    continue;
                }
                // A registered cell fills the serving cell while request.cell.isValid() is false;
                // any other cell becomes a neighbour with only its area, id and signal strength.
                if (info.isRegistered() && !request.cell.isValid()) {
                    request.cell.mcc = mcc;
                    request.cell.mnc_sid = mnc;
                    request.cell.lac_nid = lac;
                    request.cell.cellid_bsid = cid;
                    request.cell.rssi = rssi;
                    request.cell.type = type;
                } else {
                    request.cell.neighcells.add(new neigh_cell_t(lac, cid, rssi));
                }
            }
        } catch (SecurityException e) {
            LogHelper.d("no cell info: " + e);
        }
    }
}
