/*
 * Callback interface receiving position updates and integer-coded status changes.
 */
package com.didi.vdr;

import com.didi.vdr.entity.DidiVDRLocation;

public interface VDRLocationListener {
    void onLocationChanged(DidiVDRLocation location);
    void onStatusChanged(int type);
}
