/*
 * Configuration for DiCarFace.init, built with the nested Builder. context and debug are final,
 * while customConfigUrl remains a public mutable field.
 */
package com.didichuxing.carface;

import android.content.Context;

public class DiCarFaceConfig {
    public final Context context;
    public final boolean debug;
    public String customConfigUrl;

    public Context getContext() {
        return this.context;
    }

    public String getConfigUrl() {
        return this.customConfigUrl;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public static final class Builder {
        public Context context;
        public String configUrl;
        public boolean debug;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getConfigUrl(Builder builder) {
            return builder.configUrl;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public Builder setContext(Context context) {
            // Keeps the application context rather than the one given, so an Activity passed in is
            // not retained; a null argument throws NullPointerException.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards does not affect
         * configs already built.
         */
        public DiCarFaceConfig build() {
            return new DiCarFaceConfig(this);
        }
    }

    private DiCarFaceConfig(Builder builder) {
        this.context = Builder.getContext(builder);
        this.debug = Builder.isDebug(builder);
        this.customConfigUrl = Builder.getConfigUrl(builder);
    }
}
