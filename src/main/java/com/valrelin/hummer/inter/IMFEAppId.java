package com.valrelin.hummer.inter;

/**
 * The tracking app ids a page's scripts report under, by name.
 */
public interface IMFEAppId {

    void setAppId(String name, String appId);

    void removeAppId(String appId);
}
