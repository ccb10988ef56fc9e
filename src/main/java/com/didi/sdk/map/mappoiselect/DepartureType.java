package com.didi.sdk.map.mappoiselect;

/** The page a departure pin serves; it picks the event type the store sends address changes under. */
public enum DepartureType {
    DEFAULT,
    DEPARTURE_CONFIRM,
    MINI_BUS,
    INTELLIGENT_MINI_BUS,
    INTELLIGENT_MINI_BUS_EXT
}
