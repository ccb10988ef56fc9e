/*
 * Airport list answer; it adds no fields to what HttpResultBase declares.
 */
package com.sdk.poibase.model.station;

import com.sdk.poibase.model.HttpResultBase;

public class AirportList extends HttpResultBase {
}
