// Stand-in for the Bluetooth location-transfer SDK's service hook (outside code, not on Maven Central).
package com.weltetor.loc.transfer.adapter;

import java.util.Map;

public interface ILocService {
    /** Data that arrived over the link: operator 1 is a location. */
    void onDataChanged(int operator, Map<String, String> values);
}
