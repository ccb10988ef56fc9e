// Stand-in for the Bluetooth location-transfer SDK's log hook (outside code, not on Maven Central).
package com.weltetor.loc.transfer.adapter;

public interface IBamaiLogInterface {
    void logDebug(String s);

    void log(String s);
}
