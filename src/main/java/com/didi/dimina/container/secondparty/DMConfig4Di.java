/*
 * Extends the launch config with a business id and business parameters. The base class obtains its
 * launch config through createLaunchConfig. That method is overridden here to build the extended
 * type, which lets the narrowed getLaunchConfig cast hold.
 */
package com.didi.dimina.container.secondparty;

import com.didi.dimina.container.DMConfig;

/**
 * The launch config of a mini program in this app: adds the business it belongs to.
 */
public class DMConfig4Di extends DMConfig {

    @Override
    protected DMConfig.LaunchConfig createLaunchConfig() {
        return new LaunchConfig();
    }

    @Override
    public LaunchConfig getLaunchConfig() {
        return (LaunchConfig) super.getLaunchConfig();
    }

    /**
     * It is an inner class, not a static one, so each instance belongs to its outer config. Its
     * setters return this so calls can be chained.
     */
    public class LaunchConfig extends DMConfig.LaunchConfig {
        private String businessId;
        private String businessParams;

        public String getBusinessId() { return businessId; }

        public LaunchConfig setBusinessId(String businessId) { this.businessId = businessId; return this; }

        public String getBusinessParams() { return businessParams; }

        public LaunchConfig setBusinessParams(String businessParams) { this.businessParams = businessParams; return this; }

        @Override
        public String toString() {
            return super.toString() + "{businessId=" + businessId + ", businessParams=" + businessParams + '}';
        }
    }
}
