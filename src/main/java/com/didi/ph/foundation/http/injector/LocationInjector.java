/*
 * Supplies the device position, as latitude and longitude, for requests.
 */
package com.didi.ph.foundation.http.injector;

/**
 * 地址信息注入
 */
public interface LocationInjector {
    double getLatitude();

    double getLongitude();
}
