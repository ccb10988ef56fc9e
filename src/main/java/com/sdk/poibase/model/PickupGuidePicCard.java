package com.sdk.poibase.model;

import java.io.Serializable;

public class PickupGuidePicCard implements Serializable {
}
