package com.sdk.poibase.model.station;

import java.io.Serializable;

public class AirportParam implements Serializable {
}
