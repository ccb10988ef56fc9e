/*
 * Answer of the reverse location call; it adds nothing to HttpResultBase's fields.
 */
package com.sdk.poibase.model.reversegeotop;

import com.sdk.poibase.model.HttpResultBase;

public class ReverseResult extends HttpResultBase {
}
