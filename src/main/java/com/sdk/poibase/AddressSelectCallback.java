package com.sdk.poibase;

/** Observer of an address selection; the library itself calls nothing on it. */
public interface AddressSelectCallback {
}
