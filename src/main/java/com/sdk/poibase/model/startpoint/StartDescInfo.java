/*
 * Serializable type that declares no fields of its own.
 */
package com.sdk.poibase.model.startpoint;

import java.io.Serializable;

public class StartDescInfo implements Serializable {
}
