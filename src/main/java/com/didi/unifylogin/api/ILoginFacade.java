package com.didi.unifylogin.api;

/**
 * The login module as the app registers it in the service registry (OneLoginFacade is its entry).
 */
public interface ILoginFacade {
}
