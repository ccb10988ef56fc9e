/*
 * Guide answer declaring nothing beyond what HttpResultBase inherits.
 */
package com.sdk.poibase.model.guideinfo;

import com.sdk.poibase.model.HttpResultBase;

public class PoiGuideInfo extends HttpResultBase {
}
