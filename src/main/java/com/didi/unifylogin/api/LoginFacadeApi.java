package com.didi.unifylogin.api;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The login module's registered facade.
 */
@ServiceProvider(ILoginFacade.class)
public class LoginFacadeApi implements ILoginFacade {
}
