/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.sdk.poibase.model.recsug;

import java.io.Serializable;

public class BodyInfo implements Serializable {
}
