package com.didi.common.navigation.data;

/**
 * Type of navigation.
 */
public enum NaviTypeEnum {

}
