package com.sdk.poibase.model.commute;

import com.sdk.poibase.model.HttpResultBase;

public class CommuteResult extends HttpResultBase {
}
