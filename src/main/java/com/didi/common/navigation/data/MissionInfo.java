package com.didi.common.navigation.data;

/**
 * A navigation mission shown to the driver.
 */
public class MissionInfo {
}
