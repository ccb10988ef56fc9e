/*
 * Supplies a trip's city id as text and its product id as a number.
 */
package com.didi.sdk.safety;

public interface SafetyTripCityIdData {

    String getTripCityId();

    int getProductId();
}
