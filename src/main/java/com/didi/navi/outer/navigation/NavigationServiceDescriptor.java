/*
 * Latitude, longitude and service type; both coordinates stay 0.0 unless set.
 */
package com.didi.navi.outer.navigation;

/**
 * 导航发起时传入
 */
public class NavigationServiceDescriptor {

    public double latitude = 0.0;

    public double longitude = 0.0;

    /**
     * 服务类型
     */
    public int serviceType;
}
