package com.sdk.poibase.model.waypoint;

public interface VerifyResCallback {
}
