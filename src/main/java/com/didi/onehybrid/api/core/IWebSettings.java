package com.didi.onehybrid.api.core;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWebSettings {

    /**
     * Each constant carries an int stepping by 25, from SMALLEST 50 through NORMAL 100 to LARGEST
     * 150, so LARGER is 1.25 times NORMAL.
     */
    enum TextSize {

        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(125),
        LARGEST(150);

        private int value;

        TextSize(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so this changes the value seen by every
         * holder of the constant in the process.
         */
        public final void setValue(int value) {
            this.value = value;
        }
    }

    enum LayoutAlgorithm {

        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS;

        LayoutAlgorithm() {
        }
    }

    enum PluginState {
        ON,
        ON_DEMAND,
        OFF;

        PluginState() {
        }
    }

    enum RenderPriority {
        NORMAL,
        HIGH,
        LOW;

        RenderPriority() {
        }
    }

    /**
     * Values run opposite to the names' order: FAR is 150, MEDIUM 100, CLOSE 75.
     */
    enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);

        private int value;

        ZoomDensity(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * As with TextSize.setValue, this mutates the one shared constant for the whole process.
         */
        public final void setValue(int value) {
            this.value = value;
        }
    }

    int getMinimumLogicalFontSize();

    void setRenderPriority2(@NotNull RenderPriority renderPriority2);

    void setMinimumFontSize(int size);

    void setAppCachePath(@Nullable String appCachePath);

    int getMinimumFontSize();

    /**
     * Never null by contract, while setUserAgentString accepts null.
     */
    @NotNull String getUserAgentString();

    void setDefaultTextEncodingName(@Nullable String defaultTextEncodingName);

    boolean getSafeBrowsingEnabled();

    void setSaveFormData2(boolean saveFormData);

    boolean getLoadsImagesAutomatically();

    void setLoadsImagesAutomatically(boolean loadsImagesAutomatically);

    void setBuiltInZoomControls2(boolean builtInZoomControls);

    void setSupportZoom2(boolean supportZoom);

    void setPluginsEnabled(boolean pluginsEnabled);

    void setMixedContentMode2(int mode);

    boolean getBuiltInZoomControls2();

    void setNeedInitialFocus(boolean needInitialFocus);

    boolean getMediaPlaybackRequiresUserGesture2();

    void setUserAgentString(@Nullable String userAgentString);

    void setLightTouchEnabled(boolean lightTouchEnabled);

    @Nullable String getGeolocationDatabasePath();

    void setDomStorageEnabled(boolean domStorageEnabled);

    boolean getDomStorageEnabled();

    void setDisplayZoomControls2(boolean zoomControls);

    boolean getJavaScriptCanOpenWindowsAutomatically();

    @NotNull PluginState getPluginState();

    int getDefaultFixedFontSize();

    @NotNull ZoomDensity getDefaultZoom();

    int getCacheMode();

    void setBlockNetworkImage2(boolean blockNetworkImage);

    boolean getBlockNetworkImage();

    boolean getDatabaseEnabled();

    void setAllowContentAccess2(boolean allow);

    void setSavedZoomLevel(int level);

    /**
     * defaultZoom2 must be non-null; getDefaultZoom is also declared never to return null.
     */
    void setDefaultZoom2(@NotNull ZoomDensity defaultZoom2);

    @Nullable String getSerifFontFamily();

    void setLayoutAlgorithm(@NotNull LayoutAlgorithm layoutAlgorithm);

    int getDefaultFontSize();

    /**
     * May return null, although setTextSize2 only accepts a non-null size.
     */
    @Nullable TextSize getTextSize();

    boolean getSaveFormData();

    void setLoadWithOverviewMode2(boolean overview);

    void setAllowUniversalAccessFromFileURLs2(boolean allowUniversalAccessFromFiles);

    void setDefaultFontSize(int size);

    @Nullable String getDefaultTextEncodingName();

    void setMediaPlaybackRequiresUserGesture2(boolean require);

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
     * Accepts null, yet getPluginState is declared never to return null.
     */
    void setPluginState2(@Nullable PluginState p);

    void setAppCacheMaxSize(long appCacheMaxSize);

    void setGeolocationDatabasePath(@Nullable String databasePath);

    void setTextSize2(@NotNull TextSize textSize);

    int getInitialScale();

    void setUseWideViewPort(boolean useWideViewPort);

    @Nullable String getAppCachePath();

    void setJavaScriptEnabled(boolean flag);

    @NotNull LayoutAlgorithm getLayoutAlgorithm();

    void setCursiveFontFamily(@Nullable String cursiveFontFamily);

    void setStandardFontFamily(@Nullable String standardFontFamily);

    boolean getSupportMultipleWindows();

    void setCacheEnabled(boolean cacheEnabled);

    void setSavePassword(boolean save);

    void setAllowFileAccessFromFileURLs2(boolean allowAccessFromFiles);

    void setFantasyFontFamily(@Nullable String fantasyFontFamily);

    @Nullable String getFixedFontFamily();

    boolean getLightTouchEnabled();

    @Nullable String getFantasyFontFamily();

    boolean getAllowUniversalAccessFromFileURLs();

    void setAllowFileAccess(boolean allowFileAccess);

    void setOffscreenPreRaster(boolean offscreenPreRaster);

    void setUseDoubleTree(boolean flag);

    boolean getOffscreenPreRaster();

    int getSavedZoomLevel();

    /**
     * Same signature as setDatabasePath; both exist side by side.
     */
    void setDatabasePath2(@Nullable String databasePath);

    void setCacheMode2(int cacheMode);

    void setSansSerifFontFamily(@Nullable String sansSerifFontFamily);

    void setDatabasePath(@Nullable String databasePath);

    boolean getDisplayZoomControls2();

    void setSerifFontFamily(@Nullable String serifFontFamily);

    boolean getAllowFileAccess();

    boolean getLoadWithOverviewMode();

    boolean getAllowContentAccess();

    boolean getSupportZoom();

    void setInitialScale(int scale);

    boolean getEnableSmoothTransition();

    void setMinimumLogicalFontSize(int size);

    void setDatabaseEnabled(boolean flag);

    void setTextZoom(int textZoom);

    int getMixedContentMode();

    /**
     * context may be null and the result may be null.
     */
    @Nullable String getDefaultUserAgent(@Nullable Context context);

    int getTextZoom();

    boolean getUseWideViewPort();

    void setSafeBrowsingEnabled2(boolean enable);

    boolean getSavePassword();

    boolean getUseDoubleTree();
}
