// Stand-in for the Face++ liveness V5 SDK (vendor engine, not served by Maven Central).
package com.megvii.lv5.sdk.bean;

/** Local files of a liveness run. */
public class MegliveLocalFileInfo {
}
