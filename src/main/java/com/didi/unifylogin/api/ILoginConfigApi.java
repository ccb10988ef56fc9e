/*
 * Contract through which the host sets login behaviour, appearance, clause texts and extra
 * tracking fields. LoginConfigApi forwards each call to the static LoginPreferredConfig, so the
 * values are global.
 */
package com.didi.unifylogin.api;

import java.util.Map;

public interface ILoginConfigApi {
    void setSupportJump(boolean supportJump);
    void setHomeCanBack(boolean homeCanBack);
    void setTheme(int theme);
    void setShowRealNameEntrance(boolean show);
    void setPISClauseConfig(int textRes, String url, String name);
    void setLawClauseConfig(String text, String url, String name);
    void setIsUpgradePasswordEncrypt(boolean encrypt);
    void setIsLawCbUseCache(boolean useCache);
    void setEnableHalfScreenLogin(boolean enable);
    void setCloseRetrieve(boolean close);
    void addOmegaMap(Map<String, Object> map);
}
