// Stand-in for the remote toggle/experiment configuration server (no such server here): it answers
// each fetch with the configuration JSON it was last given, and tells its listener when that changes.
package com.didichuxing.apollo.sdk.net;

public final class ApolloServer {

    /** Told when the configuration held by the server changes. */
    public interface UpdateListener {
        void onConfigUpdated();
    }

    private static volatile String sConfig;
    private static volatile UpdateListener sListener;

    private ApolloServer() {
    }

    /**
     * Gives the server the configuration it answers with, e.g.
     * {"namespace":"ns","toggles":[{"name":"t","allow":1,"experiment":{"name":"g","params":{"k":1}}}]}.
     */
    public static void setConfig(String json) {
        sConfig = json;
        UpdateListener listener = sListener;
        if (listener != null) {
            listener.onConfigUpdated();
        }
    }

    /** Answers a fetch: the configuration JSON, or null when it was never given any. */
    public static String fetch() {
        return sConfig;
    }

    public static void setUpdateListener(UpdateListener listener) {
        sListener = listener;
    }
}
