/*
 * No-argument callback that GLSurfaceDecorator stores as its detectCallback.
 */
package com.didichuxing.diface.one;

public interface DetectCallbackLister {
    void onDetectFinished();
}
