package com.didi.sdk.logging;

/**
 * Kind of header a logger puts in front of its lines.
 */
public enum HeaderType {
}
