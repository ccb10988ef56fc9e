/*
 * Drop-off answer declaring nothing beyond what HttpResultBase inherits.
 */
package com.sdk.poibase.model.dropoff;

import com.sdk.poibase.model.HttpResultBase;

public class DropOffPointInfo extends HttpResultBase {
}
