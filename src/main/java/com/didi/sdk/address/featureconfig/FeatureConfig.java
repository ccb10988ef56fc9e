/*
 * Holds a shared tag constant for the address package.
 */
package com.didi.sdk.address.featureconfig;

public class FeatureConfig {
  public static final String TAG = "TAG_ADDRESS";
}
