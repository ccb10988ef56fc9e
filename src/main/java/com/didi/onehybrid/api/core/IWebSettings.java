/*
 * Abstracts a web view's settings as get/set pairs for JavaScript, storage, caching, zoom, fonts,
 * text size, file and content access, user agent, mixed content, safe browsing and rendering. Five
 * nested enums give typed values; TextSize and ZoomDensity also carry an int that can be read and
 * changed. Several members are default methods, so an implementation may skip them: those setters
 * do nothing and those getters return a fixed value (null, -1 or false) whatever was set. Other
 * tuning values are plain ints such as cache mode, mixed-content mode and force-dark mode, with no
 * enum.
 */
package com.didi.onehybrid.api.core;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWebSettings {

    /**
     * Each constant carries an int, rising in steps of 25 from SMALLEST at 50 to LARGEST at 150.
     */
    enum TextSize {

        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(125),
        LARGEST(150);

        /**
         * Not final and changed by setValue, so the number tied to a constant can differ at
         * runtime from the one declared.
         */
        private int value;

        TextSize(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so this changes the value every holder of
         * the constant sees, e.g. NORMAL.setValue(110) makes NORMAL.getValue() return 110
         * everywhere.
         */
        public final void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Carries no data; the explicit empty constructor adds nothing beyond the implicit one.
     */
    enum LayoutAlgorithm {

        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS;

        LayoutAlgorithm() {
        }
    }

    /**
     * setPluginState accepts null, but getPluginState is declared never to return null.
     */
    enum PluginState {
        ON,
        ON_DEMAND,
        OFF;

        PluginState() {
        }
    }

    /**
     * Constants carry no value; only their identity and declared order distinguish them.
     */
    enum RenderPriority {
        NORMAL,
        HIGH,
        LOW;

        RenderPriority() {
        }
    }

    /**
     * Values fall as the constants go from FAR at 150 down to CLOSE at 75, the reverse of
     * TextSize, which rises through its list.
     */
    enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);

        /**
         * Mutable in the same way as TextSize.value and shared by every user of the constant.
         */
        private int value;

        ZoomDensity(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public final void setValue(int value) {
            this.value = value;
        }
    }

    int getMinimumLogicalFontSize();

    void setRenderPriority(@NotNull RenderPriority renderPriority);

    void setMinimumFontSize(int size);

    void setAppCachePath(@Nullable String appCachePath);

    int getMinimumFontSize();

    /**
     * Declared non-null, although setUserAgentString accepts null.
     */
    @NotNull String getUserAgentString();

    void setDefaultTextEncodingName(@Nullable String defaultTextEncodingName);

    boolean getSafeBrowsingEnabled();

    void setSaveFormData(boolean saveFormData);

    boolean getLoadsImagesAutomatically();

    void setLoadsImagesAutomatically(boolean loadsImagesAutomatically);

    void setBuiltInZoomControls(boolean builtInZoomControls);

    void setSupportZoom(boolean supportZoom);

    /**
     * Default does nothing, so implementations need not provide it.
     */
    default void setPluginsEnabled(boolean pluginsEnabled) {

    }

    /**
     * Mode is a plain int code with no enum here; getMixedContentMode returns the same kind of
     * int.
     */
    void setMixedContentMode(int mode);

    boolean getBuiltInZoomControls();

    void setNeedInitialFocus(boolean needInitialFocus);

    boolean getMediaPlaybackRequiresUserGesture();

    void setUserAgentString(@Nullable String userAgentString);

    void setLightTouchEnabled(boolean lightTouchEnabled);

    /**
     * Default returns null even after setGeolocationDatabasePath, unless an implementation
     * overrides it.
     */
    @Nullable default String getGeolocationDatabasePath() {

        return null;

    }

    void setDomStorageEnabled(boolean domStorageEnabled);

    boolean getDomStorageEnabled();

    void setDisplayZoomControls(boolean zoomControls);

    boolean getJavaScriptCanOpenWindowsAutomatically();

    @NotNull PluginState getPluginState();

    int getDefaultFixedFontSize();

    @NotNull ZoomDensity getDefaultZoom();

    /**
     * Cache mode is a raw int paired with setCacheMode.
     */
    int getCacheMode();

    void setBlockNetworkImage(boolean blockNetworkImage);

    boolean getBlockNetworkImage();

    boolean getDatabaseEnabled();

    void setAllowContentAccess(boolean allow);

    /**
     * Default does nothing; with defaults getSavedZoomLevel still returns -1 after any call here.
     */
    default void setSavedZoomLevel(int level) {

    }

    /**
     * defaultZoom must be non-null; getDefaultZoom is also declared never to return null.
     */
    void setDefaultZoom(@NotNull ZoomDensity defaultZoom);

    @Nullable String getSerifFontFamily();

    void setLayoutAlgorithm(@NotNull LayoutAlgorithm layoutAlgorithm);

    int getDefaultFontSize();

    /**
     * May return null, although setTextSize only accepts a non-null size.
     */
    @Nullable TextSize getTextSize();

    boolean getSaveFormData();

    void setLoadWithOverviewMode(boolean overview);

    void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFiles);

    void setDefaultFontSize(int size);

    @Nullable String getDefaultTextEncodingName();

    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setEnableSmoothTransition(boolean enable);

    void setDefaultFixedFontSize(int size);

    boolean getAllowFileAccessFromFileURLs();

    void setGeolocationEnabled(boolean flag);

    void setSupportMultipleWindows(boolean support);

    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    boolean getJavaScriptEnabled();

    @Nullable String getSansSerifFontFamily();

    @Nullable String getStandardFontFamily();

    /**
     * Accepts null, unlike setTextSize, setLayoutAlgorithm and setRenderPriority, which require
     * non-null values.
     */
    void setPluginState(@Nullable PluginState p);

    void setAppCacheMaxSize(long appCacheMaxSize);

    void setGeolocationDatabasePath(@Nullable String databasePath);

    void setTextSize(@NotNull TextSize textSize);

    /**
     * Default returns -1 and setInitialScale does nothing by default, so without overrides a set
     * scale is never read back.
     */
    default int getInitialScale() {

        return -1;

    }

    void setUseWideViewPort(boolean useWideViewPort);

    /**
     * Default returns null even though setAppCachePath is abstract, so a set path is lost unless
     * this is overridden too.
     */
    @Nullable default String getAppCachePath() {

        return null;

    }

    void setJavaScriptEnabled(boolean flag);

    @NotNull LayoutAlgorithm getLayoutAlgorithm();

    void setCursiveFontFamily(@Nullable String cursiveFontFamily);

    void setStandardFontFamily(@Nullable String standardFontFamily);

    boolean supportMultipleWindows();

    /**
     * Default does nothing; there is no matching getter.
     */
    default void setCacheEnabled(boolean cacheEnabled) {

    }

    void setSavePassword(boolean save);

    void setAllowFileAccessFromFileURLs(boolean allowAccessFromFiles);

    void setFantasyFontFamily(@Nullable String fantasyFontFamily);

    @Nullable String getFixedFontFamily();

    boolean getLightTouchEnabled();

    @Nullable String getFantasyFontFamily();

    boolean getAllowUniversalAccessFromFileURLs();

    void setAllowFileAccess(boolean allowFileAccess);

    void setOffscreenPreRaster(boolean offscreenPreRaster);

    /**
     * Default does nothing, and getUseDoubleTree returns false by default.
     */
    default void setUseDoubleTree(boolean flag) {

    }

    boolean getOffscreenPreRaster();

    default int getSavedZoomLevel() {

        return -1;

    }

    void setCacheMode(int cacheMode);

    void setSansSerifFontFamily(@Nullable String sansSerifFontFamily);

    void setDatabasePath(@Nullable String databasePath);

    boolean getDisplayZoomControls();

    void setSerifFontFamily(@Nullable String serifFontFamily);

    boolean getAllowFileAccess();

    boolean getLoadWithOverviewMode();

    boolean getAllowContentAccess();

    boolean supportZoom();

    default void setInitialScale(int scale) {

    }

    boolean enableSmoothTransition();

    void setMinimumLogicalFontSize(int size);

    void setDatabaseEnabled(boolean flag);

    void setTextZoom(int textZoom);

    int getMixedContentMode();

    /**
     * Takes a nullable Context and may return null, unlike getUserAgentString, which is declared
     * non-null.
     */
    @Nullable String getDefaultUserAgent(@Nullable Context context);

    int getTextZoom();

    boolean getUseWideViewPort();

    void setSafeBrowsingEnabled(boolean enable);

    boolean getSavePassword();

    default boolean getUseDoubleTree() {

        return false;

    }

    void setDisabledActionModeMenuItems(int menuItems);

    int getDisabledActionModeMenuItems();

    /**
     * Carries no nullability annotation, unlike the other font-family getters; the same holds for
     * setFixedFontFamily and getDatabasePath.
     */
    String getCursiveFontFamily();

    void setBlockNetworkLoads(boolean flag);

    void setFixedFontFamily(String family);

    /**
     * Force-dark mode is a raw int paired with setForceDark.
     */
    int getForceDark();

    void setAppCacheEnabled(boolean flag);

    void setForceDark(int mode);

    String getDatabasePath();

    boolean getBlockNetworkLoads();

    /**
     * Takes only a flag, not a path, unlike setDatabasePath.
     */
    void setDefaultDatabasePath(boolean flag);

    /** Has no counterpart in the platform settings: nothing changes. */
    default void setCssEnabled(boolean enabled) {
    }

    /** Has no counterpart in the platform settings: nothing changes. */
    default void setAllowUiAccess(boolean allow) {
    }
}
