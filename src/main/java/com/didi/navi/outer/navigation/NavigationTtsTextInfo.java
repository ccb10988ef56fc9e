package com.didi.navi.outer.navigation;

/**
 * A text the navigation engine asks to speak.
 */
public class NavigationTtsTextInfo {
    public String text;
    public int textType;
    public String extraInfo;
}
