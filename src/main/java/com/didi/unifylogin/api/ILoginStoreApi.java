/*
 * Read-only view of the current login state and the current account's fields.
 */
package com.didi.unifylogin.api;

public interface ILoginStoreApi {
    boolean isLoginNow();
    String getToken();
    String getUid();
    String getPhone();
    String getTemporaryToken();
    String getCountryCode();
}
