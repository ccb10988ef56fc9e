/*
 * Public setter layer for the login module's settings. Each method writes straight to a static
 * field of LoginPreferredConfig, whose setters are package-private, so code outside this package
 * can reach them. Because the storage is static, every LoginConfigApi instance shares the same
 * values, and the last call wins.
 */
package com.didi.unifylogin.api;

import java.util.Map;

public class LoginConfigApi implements ILoginConfigApi {
    /**
     * These adapter setters are static, unlike the interface methods, so an adapter can be set
     * without an instance. A later call replaces the earlier adapter.
     */
    public static void setTextAdapter(LoginTextAdapter adapter) { LoginPreferredConfig.setTextAdapter(adapter); }
    public static void setLoginResDataAdapter(LoginResDataAdapter adapter) { LoginPreferredConfig.setResDataAdapter(adapter); }

    @Override public void setSupportJump(boolean supportJump) { LoginPreferredConfig.setSupportJump(supportJump); }
    @Override public void setHomeCanBack(boolean homeCanBack) { LoginPreferredConfig.setHomeCanBack(homeCanBack); }
    @Override public void setTheme(int theme) { LoginPreferredConfig.setTheme(theme); }
    @Override public void setShowRealNameEntrance(boolean show) { LoginPreferredConfig.setShowRealNameEntrance(show); }
    /**
     * The PIS clause takes a string resource id for its text, while the law clause below takes
     * literal text.
     */
    @Override public void setPISClauseConfig(int textRes, String url, String name) { LoginPreferredConfig.setPISClause(textRes, url, name); }
    @Override public void setLawClauseConfig(String text, String url, String name) { LoginPreferredConfig.setLawClause(text, url, name); }
    @Override public void setIsUpgradePasswordEncrypt(boolean encrypt) { LoginPreferredConfig.setUpgradePasswordEncrypt(encrypt); }
    @Override public void setIsLawCbUseCache(boolean useCache) { LoginPreferredConfig.setLawCbUseCache(useCache); }
    @Override public void setEnableHalfScreenLogin(boolean enable) { LoginPreferredConfig.setEnableHalfScreenLogin(enable); }
    @Override public void setCloseRetrieve(boolean close) { LoginPreferredConfig.setCloseRetrieve(close); }
    /**
     * Merges into the shared map instead of replacing it. With duplicate keys, the newer value
     * wins.
     */
    @Override public void addOmegaMap(Map<String, Object> map) { LoginPreferredConfig.addOmegaMap(map); }
}
