package com.didi.hawiinav.navevent;

/**
 * Stand-in for the navigation engine's no-parking event (the engine is outside code): where
 * parking is forbidden ahead, as "lat,lng".
 */
public class NoParkEvent {
    public String latLng;
}
