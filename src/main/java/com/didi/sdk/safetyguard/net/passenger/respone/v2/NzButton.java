package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * Dashboard payload part "NzButton", filled by Gson.
 */
public class NzButton implements Serializable {
}
