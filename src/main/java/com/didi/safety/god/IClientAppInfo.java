/*
 * Interface through which a client app supplies its coordinates and app id.
 */
package com.didi.safety.god;

public interface IClientAppInfo {
    double getLng();

    double getLat();

    String getAppId();
}
