package com.didi.sdk.push;

/**
 * Engine configuration passed once before the loop starts.
 */
public class PushConfig {
}
