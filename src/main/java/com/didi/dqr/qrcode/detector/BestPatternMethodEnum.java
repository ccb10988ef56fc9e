package com.didi.dqr.qrcode.detector;

/**
 * How the best three finder patterns are picked among candidates; the config gives its ordinal.
 */
public enum BestPatternMethodEnum {
    TYPE_SIZE, TYPE_DISTANCE, TYPE_MIX
}
