package com.sdk.poibase;

import com.sdk.poibase.model.HttpResultBase;

/** Answer of the pick-up addition call; only its status fields are read. */
public class PickupAdditionInfo extends HttpResultBase {
}
