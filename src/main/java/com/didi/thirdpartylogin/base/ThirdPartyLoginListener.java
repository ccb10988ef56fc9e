package com.didi.thirdpartylogin.base;

/** Result of a third-party login: the token (or auth code) the channel gave, or why it failed. */
public interface ThirdPartyLoginListener {
    void onSucess(String token, String clientId);
    void onFailure(Exception e);
}
