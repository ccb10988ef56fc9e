/*
 * Serializable type with no fields, passed to onVerifyAlert as its alert.
 */
package com.sdk.poibase.model.waypoint;

import java.io.Serializable;

public class VerifyAlert implements Serializable {
}
