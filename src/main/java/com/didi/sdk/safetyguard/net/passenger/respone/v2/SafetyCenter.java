package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * Dashboard payload part "SafetyCenter", filled by Gson.
 */
public class SafetyCenter implements Serializable {
}
