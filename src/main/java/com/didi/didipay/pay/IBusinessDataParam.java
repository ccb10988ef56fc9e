package com.didi.didipay.pay;

/**
 * The older form of the host's business values.
 *
 * @deprecated use {@link IBizParam}
 */
@Deprecated
public interface IBusinessDataParam {

    String getCityId();
}
