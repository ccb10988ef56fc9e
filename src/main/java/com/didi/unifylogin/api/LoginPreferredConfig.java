/*
 * Static store, shared across the process, of the login module's settings. Setters are
 * package-private, so the host changes values through LoginConfigApi, and the app id through
 * OneLoginFacade.init. Getters are public so the module's screens can read the values. Fields
 * start at Java defaults (false, 0, null), except lawCbUseCache and canSwitchCountry, which start
 * true.
 */
package com.didi.unifylogin.api;

import com.didi.one.unifylogin.login.R;
import java.util.HashMap;
import java.util.Map;

/** Settings of the login module, set by the host through LoginConfigApi. */
public class LoginPreferredConfig {
    /**
     * Set by OneLoginFacade.init; any read before that returns 0.
     */
    private static int appId;
    private static boolean supportJump;
    private static boolean homeCanBack;
    private static int theme;
    private static boolean showRealNameEntrance;
    /**
     * The PIS clause text is a string resource id, unlike the literal law clause text. It stays 0
     * until setPISClause runs.
     */
    private static int pisClauseTextRes;
    private static String pisClauseUrl;
    private static String pisClauseName;
    private static String lawClauseText;
    private static String lawClauseUrl;
    private static String lawClauseName;
    private static boolean upgradePasswordEncrypt;
    private static boolean passwordEncrypt;
    private static boolean sensitiveInfoEncrypt;
    /**
     * Starts true, unlike most flags, so isLawCbUseCache returns true until the host passes false.
     */
    private static boolean lawCbUseCache = true;
    private static boolean enableHalfScreenLogin;
    private static boolean closeRetrieve;
    private static boolean needPrePage;
    private static boolean forbidSoftWare;
    private static boolean enableSafeKeyboard;
    /**
     * Starts true and is only read in this class, so isCanSwitchCountry returns true.
     */
    private static boolean canSwitchCountry = true;
    private static boolean callLoginListenerAfterAuthorize;
    private static LoginTextAdapter textAdapter;
    private static LoginResDataAdapter resDataAdapter;
    /**
     * One map shared by every flow. addOmegaMap merges into it, and getOmegaMap returns this live
     * map rather than a copy, so any change a caller makes is seen by every later reader.
     */
    private static final Map<String, Object> omegaMap = new HashMap<>();

    public static int getAppId() { return appId; }
    static void setAppId(int id) { appId = id; }
    public static boolean isSupportJump() { return supportJump; }
    static void setSupportJump(boolean b) { supportJump = b; }
    public static boolean isHomeCanBack() { return homeCanBack; }
    static void setHomeCanBack(boolean b) { homeCanBack = b; }
    public static int getTheme() { return theme; }
    static void setTheme(int t) { theme = t; }
    public static boolean isShowRealNameEntrance() { return showRealNameEntrance; }
    static void setShowRealNameEntrance(boolean b) { showRealNameEntrance = b; }
    /**
     * Sets all three PIS clause parts together. A later call overwrites each part, null included.
     */
    static void setPISClause(int textRes, String url, String name) { pisClauseTextRes = textRes; pisClauseUrl = url; pisClauseName = name; }
    public static int getPISClauseTextRes() { return pisClauseTextRes; }
    public static String getPISClauseUrl() { return pisClauseUrl; }
    static void setLawClause(String text, String url, String name) { lawClauseText = text; lawClauseUrl = url; lawClauseName = name; }
    public static String getLawClauseText() { return lawClauseText; }
    public static String getLawClauseUrl() { return lawClauseUrl; }
    public static String getLawClauseName() { return lawClauseName; }
    public static boolean isUpgradePasswordEncrypt() { return upgradePasswordEncrypt; }
    static void setUpgradePasswordEncrypt(boolean b) { upgradePasswordEncrypt = b; }
    public static boolean isPasswordEncrypt() { return passwordEncrypt; }
    public static boolean isSensitiveInfoEncrypt() { return sensitiveInfoEncrypt; }
    public static boolean isLawCbUseCache() { return lawCbUseCache; }
    static void setLawCbUseCache(boolean b) { lawCbUseCache = b; }
    public static boolean isEnableHalfScreenLogin() { return enableHalfScreenLogin; }
    static void setEnableHalfScreenLogin(boolean b) { enableHalfScreenLogin = b; }
    public static boolean isCloseRetrieve() { return closeRetrieve; }
    static void setCloseRetrieve(boolean b) { closeRetrieve = b; }
    public static boolean isNeedPrePage() { return needPrePage; }
    public static boolean isForbidSoftWare() { return forbidSoftWare; }
    public static boolean isEnableSafeKeyboard() { return enableSafeKeyboard; }
    public static boolean isCanSwitchCountry() { return canSwitchCountry; }
    public static boolean isCallLoginListenerAfterAuthorize() { return callLoginListenerAfterAuthorize; }
    /**
     * Not a stored setting: it always returns the module's own color resource id.
     */
    public static int getLawHintTextColorId() { return R.color.login_unify_law_hint_color; }
    public static LoginTextAdapter getTextAdapter() { return textAdapter; }
    /**
     * Both adapters stay null until the host sets them, so readers get null before then.
     */
    static void setTextAdapter(LoginTextAdapter a) { textAdapter = a; }
    public static LoginResDataAdapter getResDataAdapter() { return resDataAdapter; }
    static void setResDataAdapter(LoginResDataAdapter a) { resDataAdapter = a; }
    public static Map<String, Object> getOmegaMap() { return omegaMap; }
    /**
     * Null maps are ignored; a duplicate key takes the new value. For example, adding {a=1} and
     * then {a=2, b=3} leaves {a=2, b=3}.
     */
    static void addOmegaMap(Map<String, Object> map) { if (map != null) omegaMap.putAll(map); }
}
