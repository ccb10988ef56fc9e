package com.valrelin.hummer.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A page to open: its id and url, whether to animate, whether to close the opener, the params it
 * gets, and whether it is a test page loaded from a local development host.
 */
public class MFENavPage implements Serializable {

    public String id;

    public String url;

    public boolean animated = true;

    public boolean closeSelf;

    public Map<String, Object> params;

    public boolean isTestPage;
}
