package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * One page of a v4 dashboard banner: a titled row with an icon and link button, or a picture
 * that opens jumpLink; each page stays showDuration seconds.
 */
public class BannerData implements Serializable {
    public String title;
    public IconData icon;
    public String buttonText;
    public String buttonLink;
    public String pictureLink;
    public String jumpLink;
    public int showDuration;
}
