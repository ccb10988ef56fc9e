/*
 * Holds callbacks and settings for a GLSurfaceView, assembled through the nested Builder because
 * the constructor is private. The recording methods forward to the record callback when one was
 * set.
 */
package com.didichuxing.diface.one;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.didichuxing.diface.biz.bioassay.fpp.util.ICamera;

public class GLSurfaceDecorator {
    public ICamera camera;

    public DetectCallbackLister detectCallback;
    public Context context;
    public GLSurfaceConfig config;
    public RecordCallbackLister recordCallback;



    /**
     * Creates the decorator up front, and each setter writes straight into it.
     */
    public static class Builder {
        public GLSurfaceDecorator decorator = null;

        public Builder() {
            decorator = new GLSurfaceDecorator();
        }

        public Builder setContext(final Context context) {
            decorator.context = context;
            return this;
        }

        public Builder setDetectCallback(final DetectCallbackLister detectCallbackLister) {
            decorator.detectCallback = detectCallbackLister;
            return this;
        }

        public Builder setConfig(final GLSurfaceConfig config) {
            decorator.config = config;
            return this;
        }

        public Builder setRecordCallback(final RecordCallbackLister recordCallbackLister) {
            decorator.recordCallback = recordCallbackLister;
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls made after build still change an
         * already built decorator.
         */
        public GLSurfaceDecorator build() {
            return decorator;
        }
    }

    private GLSurfaceDecorator() {

    }

    public void attachView(final GLSurfaceView surfaceView) {
    }


    /**
     * Does nothing when no record callback was set; endRecording follows the same rule.
     */
    public final void beginRecording() {
        if (recordCallback != null) {
            recordCallback.startRecord();
        }
    }

    public final void endRecording() {
        if (recordCallback != null) {
            recordCallback.stopRecord();
        }
    }

}
