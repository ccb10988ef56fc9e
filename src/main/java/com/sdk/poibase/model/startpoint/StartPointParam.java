package com.sdk.poibase.model.startpoint;

import java.io.Serializable;

public class StartPointParam implements Serializable {
}
