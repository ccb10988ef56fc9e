package com.didichuxing.diface;

import android.content.Context;

/** The app context and debug switch the face check runs with. */
public class DiFaceConfig {

    private final Context context;
    private final boolean debug;

    private DiFaceConfig(Builder builder) {
        this.context = builder.context;
        this.debug = builder.debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private Context context;
        private boolean debug;

        /** Sets the context. */
        public Builder setContext(Context context) {
            this.context = context != null ? context.getApplicationContext() : null;
            return this;
        }

        /** Sets the debug switch. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Builds the config. */
        public DiFaceConfig build() {
            return new DiFaceConfig(this);
        }
    }
}
