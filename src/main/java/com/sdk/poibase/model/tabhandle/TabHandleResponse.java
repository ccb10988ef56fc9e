/*
 * Tab handle answer with no fields beyond HttpResultBase's.
 */
package com.sdk.poibase.model.tabhandle;

import com.sdk.poibase.model.HttpResultBase;

public class TabHandleResponse extends HttpResultBase {
}
