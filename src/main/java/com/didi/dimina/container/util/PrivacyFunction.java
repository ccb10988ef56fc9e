package com.didi.dimina.container.util;

/**
 * Container functions that touch user privacy; the host's privacy callback decides each one.
 */
public enum PrivacyFunction {
    MAP_BRIDGE
}
