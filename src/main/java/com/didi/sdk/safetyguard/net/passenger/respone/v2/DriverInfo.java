package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * Dashboard payload part "DriverInfo", filled by Gson.
 */
public class DriverInfo implements Serializable {
}
