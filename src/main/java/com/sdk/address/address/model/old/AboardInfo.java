package com.sdk.address.address.model.old;

import java.io.Serializable;

/**
 * The boarding guidance of a special place (station, airport...), copied from the POI's
 * SpecialPoiGuidance.
 */
public class AboardInfo implements Serializable {

    public String type;
    public String title;
    public String icon;
    public String description;
    public String guidance;
}
