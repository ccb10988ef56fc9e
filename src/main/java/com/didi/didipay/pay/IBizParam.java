package com.didi.didipay.pay;

import java.util.Map;

/**
 * Business values the host gives the pay SDK.
 */
public interface IBizParam {

    String cityId();

    /**
     * Extra values the web pages receive; may be null.
     */
    Map<String, String> extraParams();
}
