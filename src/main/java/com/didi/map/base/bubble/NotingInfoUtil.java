/*
 * Holds one global, writable on-off switch that starts enabled.
 */
package com.didi.map.base.bubble;

public class NotingInfoUtil {

  public static boolean enabled = true;

}
