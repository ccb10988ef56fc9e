// Stand-in for the trace SDK's log hook (outside code, not on Maven Central).
package com.ddtaxi.common.tracesdk;

public interface IBamaiLogInterface {
    void log(String s);
}
