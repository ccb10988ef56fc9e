package com.sdk.poibase.model.minibus;

import java.io.Serializable;

public class MiniBusBubble implements Serializable {
}
