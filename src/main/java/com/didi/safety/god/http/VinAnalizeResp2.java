package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Result of risk_god_new_vin_analysis (gson model): the vehicle number read from the picture.
 */
public class VinAnalizeResp2 implements Serializable {
    public String vin;
}
