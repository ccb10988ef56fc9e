/*
 * Operation answer declaring nothing beyond what HttpResultBase inherits.
 */
package com.sdk.poibase.model.recoperation;

import com.sdk.poibase.model.HttpResultBase;

public class RpcRecOperation extends HttpResultBase {
}
