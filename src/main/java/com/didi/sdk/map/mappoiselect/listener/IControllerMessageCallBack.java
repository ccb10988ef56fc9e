package com.didi.sdk.map.mappoiselect.listener;

/** Lets a recommended-marker click listener ask its controller about the map's state. */
public interface IControllerMessageCallBack {
    boolean isNeedTrriger();

    boolean isVersionMin();
}
