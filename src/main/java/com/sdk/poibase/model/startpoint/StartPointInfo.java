/*
 * Answer of the start-point call; it declares nothing beyond HttpResultBase's own fields.
 */
package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.HttpResultBase;

public class StartPointInfo extends HttpResultBase {
}
