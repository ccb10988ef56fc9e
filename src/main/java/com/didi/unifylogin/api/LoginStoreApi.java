/*
 * Stateless ILoginStoreApi that answers every query by asking the LoginStore singleton again, so
 * each value reflects the store at call time. OneLoginFacade.init is where that store gets
 * initialised.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.store.LoginStore;

public class LoginStoreApi implements ILoginStoreApi {
    @Override public boolean isLoginNow() { return LoginStore.getInstance().isLoginNow(); }
    @Override public String getToken() { return LoginStore.getInstance().getToken(); }
    @Override public String getUid() { return LoginStore.getInstance().getUid(); }
    @Override public String getPhone() { return LoginStore.getInstance().getPhone(); }
    @Override public String getTemporaryToken() { return LoginStore.getInstance().getTemporaryToken(); }
    @Override public String getCountryCode() { return LoginStore.getInstance().getCountryCode(); }
}
