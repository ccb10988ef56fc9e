package com.didi.onehybrid;

import android.content.Context;

import com.didi.onehybrid.model.ThirdPageReminderData;
import com.didi.onehybrid.util.log.FusionLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine-wide settings, made once with {@link Builder} and handed to
 * {@link FusionEngine#init}. Settings not given fall back to ones that allow nothing extra.
 */
public class FusionSettingEngine {

    private final FusionBusinessSetting businessSetting;
    private final ResourceSetting resourceSetting;
    private final OfflineBundleSetting offlineBundleSetting;
    private final BridgeSetting bridgeSetting;
    private final FusionLogger logger;
    private final boolean webViewPoolEnabled;
    private final Map<String, Object> options;

    private FusionSettingEngine(Builder builder) {
        businessSetting = builder.businessSetting != null ? builder.businessSetting : new FusionBusinessSetting() { };
        resourceSetting = builder.resourceSetting != null ? builder.resourceSetting : new ResourceSetting() { };
        offlineBundleSetting = builder.offlineBundleSetting != null ? builder.offlineBundleSetting : new OfflineBundleSetting() { };
        bridgeSetting = builder.bridgeSetting != null ? builder.bridgeSetting : new BridgeSetting() { };
        logger = builder.logger;
        webViewPoolEnabled = builder.webViewPoolEnabled;
        options = new HashMap<>(builder.options);
    }

    public FusionBusinessSetting getBusinessSetting() {
        return businessSetting;
    }

    public ResourceSetting getResourceSetting() {
        return resourceSetting;
    }

    public OfflineBundleSetting getOfflineBundleSetting() {
        return offlineBundleSetting;
    }

    public BridgeSetting getBridgeSetting() {
        return bridgeSetting;
    }

    public FusionLogger getLogger() {
        return logger;
    }

    public boolean isWebViewPoolEnabled() {
        return webViewPoolEnabled;
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    /** Resource interception is on unless the "intercept_supported" option says false. */
    public boolean isInterceptSupported() {
        return !Boolean.FALSE.equals(options.get("intercept_supported"));
    }

    /** The third-page reminder is on only when the "third_page_reminder" option says true. */
    public boolean isThirdPageReminderEnabled() {
        return Boolean.TRUE.equals(options.get("third_page_reminder"));
    }

    public ThirdPageReminderData getThirdPageReminderData(Context context) {
        return ThirdPageReminderData.createDefault();
    }

    /** Kept for the assembler's test hook; the engine registers no test modules. */
    public void addThreeModuleForTest() {
    }

    public static class Builder {
        private FusionBusinessSetting businessSetting;
        private ResourceSetting resourceSetting;
        private OfflineBundleSetting offlineBundleSetting;
        private BridgeSetting bridgeSetting;
        private FusionLogger logger;
        private boolean webViewPoolEnabled;
        private final Map<String, Object> options = new HashMap<>();

        /** Bridge hooks. */
        public Builder setBridgeSetting(BridgeSetting setting) {
            bridgeSetting = setting;
            return this;
        }

        /** Business rules. */
        public Builder setBusinessSetting(FusionBusinessSetting setting) {
            businessSetting = setting;
            return this;
        }

        /** Log output. */
        public Builder setLogger(FusionLogger fusionLogger) {
            logger = fusionLogger;
            return this;
        }

        /** Resource interception. */
        public Builder setResourceSetting(ResourceSetting setting) {
            resourceSetting = setting;
            return this;
        }

        /** Whether web views are made ahead and pooled. */
        public Builder setWebViewPoolEnabled(boolean enabled) {
            webViewPoolEnabled = enabled;
            return this;
        }

        /** A named option, read with {@link FusionEngine#getOption}. */
        public Builder option(String key, Object value) {
            options.put(key, value);
            return this;
        }

        /** Builds the settings. */
        public FusionSettingEngine build() {
            return new FusionSettingEngine(this);
        }
    }
}
