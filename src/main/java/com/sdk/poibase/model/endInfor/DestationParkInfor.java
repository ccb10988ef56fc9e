/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.sdk.poibase.model.endInfor;

import java.io.Serializable;

public class DestationParkInfor implements Serializable {
}
