package com.didi.sdk.safetyguard.net;

import java.io.Serializable;

/**
 * Common type of the shield items the server sends for the shield view.
 */
public class BaseShieldInfoBean implements Serializable {
}
