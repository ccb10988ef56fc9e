package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Text style of a v4 dashboard text: colour and size (sp).
 */
public class TextStyleData implements Serializable {
    public String color;
    public int size;
}
