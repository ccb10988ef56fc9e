package com.sdk.poibase.model.commute;

import java.io.Serializable;

public class CommuteParam implements Serializable {
}
