/*
 * Serializable type with no fields, so a serialized instance carries no data.
 */
package com.sdk.poibase.model.recsug;

import java.io.Serializable;

public class ThirdPartyInfo implements Serializable {
}
