package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * The right-hand part of a v4 dashboard row: a link text with its icon, a status, or a button.
 */
public class RightExpandData implements Serializable {
    public String text;
    public String textColor;
    public String link;
    public boolean showArrow;
    public IconData icon;
    public int status;
    public int isAnimation;
    public ButtonV4 button;
}
