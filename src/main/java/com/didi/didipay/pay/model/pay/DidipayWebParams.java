package com.didi.didipay.pay.model.pay;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the pay web page is opened with.
 */
public class DidipayWebParams implements Serializable {

    public String url;

    public PageType pageType = PageType.UNKNOW;

    public String ticket;

    public Map<String, String> extInfo = new HashMap<>();
}
