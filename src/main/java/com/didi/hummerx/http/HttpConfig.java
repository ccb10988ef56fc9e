/*
 * Holds two request hooks, a background injector and a request blocker, built through the nested
 * Builder: set either hook on the builder, then build() copies both references into a new config.
 * A hook never set stays null, and both fields stay public and writable after construction.
 */
package com.didi.hummerx.http;

import com.didi.ph.foundation.http.injector.BackgroundInjector;
import com.didi.ph.foundation.http.injector.RequestBlocker;

public class HttpConfig {

    /**
     * 全局request注入器
     */
    public BackgroundInjector backgroundInjector;

    /**
     * request拦截器
     */
    public RequestBlocker requestBlocker;

    public HttpConfig(Builder builder) {
        backgroundInjector = builder.backgroundInjector;
        requestBlocker = builder.requestBlocker;
    }

    public BackgroundInjector getBackgroundInjector() {
        return backgroundInjector;
    }

    public RequestBlocker getRequestBlocker() {
        return requestBlocker;
    }

    /**
     * Collects the hooks before build(); each setter returns the same builder so calls chain, and
     * one builder can produce several configs.
     */
    public static class Builder {

        public BackgroundInjector backgroundInjector;
        public RequestBlocker requestBlocker;

        public HttpConfig build() {
            return new HttpConfig(this);
        }

        public Builder setBackgroundInjector(BackgroundInjector injector) {
            this.backgroundInjector = injector;
            return this;
        }

        public Builder setRequestBlocker(RequestBlocker requestBlocker) {
            this.requestBlocker = requestBlocker;
            return this;
        }
    }

}
