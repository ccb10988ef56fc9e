package com.didi.common.navigation.data;

/**
 * Lane guidance for the current position.
 */
public class LaneInfo {
}
