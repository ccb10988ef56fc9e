/*
 * Final class that declares no fields or methods.
 */
package com.didi.express.ps_foundation.privacy.net;

public final class PrivacyConfig {
}
