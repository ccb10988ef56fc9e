// Stand-in for the in-house face engine's entry (alphaface liveness engine, native, not in the tree).
// No engine is loaded here: it reports no engine id.
package com.didichuxing.sdk.alphaface.core;

/** The face engine and its configuration. */
public final class AlphaFaceFacade {

    private static final AlphaFaceFacade INSTANCE = new AlphaFaceFacade();

    private final Config config = new Config();

    private AlphaFaceFacade() {
    }

    public static AlphaFaceFacade getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** What the engine was configured with. */
    public static final class Config {

        /** Id of the loaded engine build; null while no engine is loaded. */
        public String getSdkId() {
            return null;
        }
    }
}
