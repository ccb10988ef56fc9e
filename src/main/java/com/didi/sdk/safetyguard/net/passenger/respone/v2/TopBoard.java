package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * Dashboard payload part "TopBoard", filled by Gson.
 */
public class TopBoard implements Serializable {
}
