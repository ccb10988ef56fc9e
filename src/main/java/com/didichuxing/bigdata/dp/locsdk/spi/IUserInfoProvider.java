/*
 * Service provider interface that supplies the user's name, phone, uid and token strings.
 */
package com.didichuxing.bigdata.dp.locsdk.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface IUserInfoProvider {

    String  getName();

    String getPhone();

    String getUid();

    String getToken();

}
