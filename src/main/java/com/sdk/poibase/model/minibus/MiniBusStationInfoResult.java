package com.sdk.poibase.model.minibus;

import com.sdk.poibase.model.HttpResultBase;

public class MiniBusStationInfoResult extends HttpResultBase {
}
