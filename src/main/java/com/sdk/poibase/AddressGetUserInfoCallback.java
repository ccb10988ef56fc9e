package com.sdk.poibase;

/** Gives the POI library the signed-in user's id, token and phone number when it needs them. */
public interface AddressGetUserInfoCallback {
    String getUid();

    String getToken();

    String getPhoneNumber();
}
