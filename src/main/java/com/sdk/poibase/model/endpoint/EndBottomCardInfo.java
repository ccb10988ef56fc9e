/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.sdk.poibase.model.endpoint;

import java.io.Serializable;

public class EndBottomCardInfo implements Serializable {
}
