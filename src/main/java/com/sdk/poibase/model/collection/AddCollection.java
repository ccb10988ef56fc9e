package com.sdk.poibase.model.collection;

import com.sdk.poibase.model.HttpResultBase;

public class AddCollection extends HttpResultBase {
}
