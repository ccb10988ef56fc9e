package com.sdk.poibase.model.minibus;

import java.io.Serializable;

public class MiniBusCardInfo implements Serializable {
}
