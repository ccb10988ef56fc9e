/*
 * Defines a location component with an init and destroy lifecycle that returns current, latest and
 * history fixes, raw data, a version, a session id and Wi-Fi info.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.List;

public interface IDIDILocBusinessHelper {

    void init(Context ctx);

    void destroy();

    DIDILocation getLocation(int errNo);

    List<DIDILocation> getLatestLocations(int count);

    List<DIDILocation> getHistoryLocations(int count);

    List<DIDILocation> getLocations(int errNo);

    byte[] getData();

    String getVersion();

    String getSessionId();

    List<LocDataDef.LocWifiInfo> getWifiInfos();
}
