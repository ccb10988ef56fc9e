/*
 * Declares an empty final class; nothing here runs or stores data.
 */
package com.didi.map.sdk.assistant.util;

public final class PlaceholderMarkerC {}
