package com.didichuxing.mlcp.drtc.interfaces;

/** Marker for the listeners a ListenerList holds. */
public interface IListener {
}
