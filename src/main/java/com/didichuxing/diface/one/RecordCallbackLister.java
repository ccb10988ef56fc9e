/*
 * Start and stop hooks that GLSurfaceDecorator calls for recording.
 */
package com.didichuxing.diface.one;

public interface RecordCallbackLister {
    void startRecord();
    void stopRecord();
}
