package com.sdk.poibase.model.guideinfo;

import java.io.Serializable;

public class PoiGuideParam implements Serializable {
}
