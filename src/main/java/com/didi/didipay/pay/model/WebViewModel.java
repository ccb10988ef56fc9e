package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * A web page the host is asked to open.
 */
public class WebViewModel implements Serializable {

    public String url;

    public String title;
}
