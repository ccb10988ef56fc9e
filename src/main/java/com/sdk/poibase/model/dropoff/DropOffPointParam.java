package com.sdk.poibase.model.dropoff;

import java.io.Serializable;

public class DropOffPointParam implements Serializable {
}
