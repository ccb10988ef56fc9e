package com.sdk.poibase.model;

import java.io.Serializable;

public class CommonAddressControlType implements Serializable {
}
