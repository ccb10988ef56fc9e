package com.didichuxing.dfbasesdk.ottoevent;

/** Posted on the bus when the verification must close all of its pages at once. */
public class ForceExitEvent {
}
