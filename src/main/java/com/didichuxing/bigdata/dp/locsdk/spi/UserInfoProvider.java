/*
 * Holds one process-wide IUserInfoProvider, chosen once when the class initializes. A provider
 * returning empty strings for every field is installed first. It is then replaced by each non-null
 * provider the service loader yields, so the last one found is kept. Any exception during loading
 * is swallowed and leaves the providers set so far in place.
 */
package com.didichuxing.bigdata.dp.locsdk.spi;

import com.didichuxing.foundation.spi.ServiceLoader;

public class UserInfoProvider {

    /**
     * Public and not final, so other code can replace the loaded provider after class
     * initialization.
     */
    public static IUserInfoProvider provider;
    public static final class EmptyProvider implements IUserInfoProvider {

        private EmptyProvider(){

        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getPhone() {
            return "";
        }

        @Override
        public String getUid() {
            return "";
        }

        @Override
        public String getToken() {
            return "";
        }
    }

    static {
        provider = new EmptyProvider();
        try {
            // The last non-null provider found by the service loader wins
            for (IUserInfoProvider p : ServiceLoader.load(IUserInfoProvider.class)) {
                if (p != null) {
                    provider = p;
                }
            }
        } catch (Exception exp) {

        }
    }

    public static IUserInfoProvider getProvider() {
        return provider;
    }

}
