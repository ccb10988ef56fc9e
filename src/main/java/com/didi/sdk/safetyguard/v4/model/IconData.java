package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * An icon of the v4 dashboard layout; url may hold several urls separated by commas.
 */
public class IconData implements Serializable {
    public String url;
}
