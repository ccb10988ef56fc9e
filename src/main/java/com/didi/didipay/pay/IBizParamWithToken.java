package com.didi.didipay.pay;

/**
 * A biz param that also carries the token of the current launch.
 */
public interface IBizParamWithToken extends IBizParam {

    String token();
}
