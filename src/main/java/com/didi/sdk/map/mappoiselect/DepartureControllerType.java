package com.didi.sdk.map.mappoiselect;

/** Which departure controller produced an address: the default (V5), 60 (V6), 80 (V8) or minibus one. */
public enum DepartureControllerType {
    DEPARTURE_V5,
    DEPARTURE_V6,
    DEPARTURE_V8,
    DEPARTURE_MINIBUS
}
