package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Page parameters of the v4 layout request body.
 */
public class DashboardFormModel implements Serializable {
}
