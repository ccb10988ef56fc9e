package com.didi.payment.base.view.webview;

import java.io.Serializable;

/** The page a payment web page opens: its address and title. */
public class WebModel implements Serializable {
    public String url;
    public String title;
}
