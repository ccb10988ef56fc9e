/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

public class InvalidText implements Serializable {
}
