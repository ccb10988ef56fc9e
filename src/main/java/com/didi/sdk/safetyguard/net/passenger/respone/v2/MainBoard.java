package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * Dashboard payload part "MainBoard", filled by Gson.
 */
public class MainBoard implements Serializable {
}
