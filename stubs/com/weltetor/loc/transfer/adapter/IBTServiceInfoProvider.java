// Stand-in for the Bluetooth location-transfer SDK's host-app hook (outside code, not on Maven Central).
package com.weltetor.loc.transfer.adapter;

import android.content.Context;

public interface IBTServiceInfoProvider {
    /** Whether the user turned the driver-recorder service on. */
    boolean useDriverRecorderService(Context context);
}
