package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Background of a v4 dashboard block: a picture, or a solid colour with corners and stroke (dp).
 */
public class BgData implements Serializable {
    public String bgPicture;
    public String solidColor;
    public Float cornersRadius;
    public Float strokeWidth;
    public String strokeColor;
}
