package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Common part of the v4 layout request body.
 */
public class CommonParameterModel implements Serializable {
}
