/*
 * Provides one shared key-name constant so callers use the same literal.
 */
package com.didi.sdk.push.data;

public class MiKey {
    public static final String XIAOMI_KEY = "xiaomi_key";
}
