package com.sdk.poibase.homecompany;

import com.sdk.poibase.model.HttpResultBase;

/** Answer of the guess-destination switch call; only its status fields are read. */
public class GuessDestSwitchInfo extends HttpResultBase {
}
