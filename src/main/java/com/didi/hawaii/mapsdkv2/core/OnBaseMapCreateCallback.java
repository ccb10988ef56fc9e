package com.didi.hawaii.mapsdkv2.core;


/** Told once the base map has been created. */
public interface OnBaseMapCreateCallback {
    void onCreate();
}
