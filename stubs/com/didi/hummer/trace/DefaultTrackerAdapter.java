// Stand-in for the script engine's (Hummer) default performance tracker: keeps the app id and
// version it reports under.
package com.didi.hummer.trace;

public class DefaultTrackerAdapter {

    public final String appId;
    public final String version;

    public DefaultTrackerAdapter(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }
}
