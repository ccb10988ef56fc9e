/*
 * Exposes the location SDK's Config under this package without adding members.
 */
package com.didi.sdk.location;

public class Config extends com.didichuxing.bigdata.dp.locsdk.Config {
}
