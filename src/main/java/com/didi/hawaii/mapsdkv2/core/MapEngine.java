package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.jni.DMapNetworkType;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.map.outer.model.LatLng;

/** The engine as the view system drives it: camera, frames, resources and server data. */
public interface MapEngine {
    @NonNull
    LatLng getCenter();

    void setCenter(@NonNull LatLng center);

    float getScaleLevel();

    void setScaleLevel(float level);

    float getRotate();

    void setRotate(float rotate);

    float getSkew();

    void setSkew(float skew);

    /** Moves the screen center by fractions of the view from its middle. */
    void setScreenCenterOffset(float offsetX, float offsetY);

    @Nullable
    LatLng screenToLatLng(float x, float y);

    void requestRedraw();

    /** Draws a frame; true when something was drawn. */
    boolean drawFrame();

    @Nullable
    Bitmap captureScreen(int width, int height, @NonNull Bitmap.Config config);

    @NonNull
    HWBSManager getBsManager();

    long getWorldHandle();

    long getBusinessHandle();

    void release(@NonNull Thread thread);

    boolean loadMapResources(@NonNull String path);

    void updateMapResource(@NonNull String path);

    void setNetworkType(@NonNull DMapNetworkType type);

    /** Gives the engine a dynamic-layer answer (null when none); returns the server time in seconds. */
    long handleDynamicLayerData(@NonNull String urlParams, @Nullable byte[] data);

    void handleDynamicTileData(@NonNull String urlParams, @Nullable byte[] data);

    /** Parses parking data; fills bounds with two corners, longitude first. */
    void parseParkingData(@NonNull String url, @NonNull byte[] data, int length, @NonNull double[] bounds);
}
