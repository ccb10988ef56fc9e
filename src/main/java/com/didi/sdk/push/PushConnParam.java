/*
 * Immutable values for one connect, filled through Builder. Push.loop reads host and port to open
 * the socket and joins account, token, role, appId and deviceId into the CONNECT payload.
 */
package com.didi.sdk.push;

/**
 * Parameters of one connect of the long connection.
 */
public class PushConnParam {
    /**
     * Host name or address text handed to InetSocketAddress together with port.
     */
    public final String host;
    public final int port;
    public final String account;
    public final String token;
    /**
     * Appears in the CONNECT payload as its decimal text.
     */
    public final int role;
    public final String userAgent;
    public final int cityId;
    public final String flowTag;
    public final String appId;
    public final String deviceId;
    public final int heartBeatInterval;
    public final int writeTimeout;

    /**
     * Copies the builder's values, so later builder calls do not change an instance already built.
     */
    private PushConnParam(Builder b) {
        host = b.host;
        port = b.port;
        account = b.account;
        token = b.token;
        role = b.role;
        userAgent = b.userAgent;
        cityId = b.cityId;
        flowTag = b.flowTag;
        appId = b.appId;
        deviceId = b.deviceId;
        heartBeatInterval = b.heartBeatInterval;
        writeTimeout = b.writeTimeout;
    }

    /**
     * Values left unset stay at Java defaults, null for strings and 0 for ints; nothing here
     * checks them, so validation rests with the caller, such as PushOption.checkValid.
     */
    public static class Builder {
        private String host;
        private int port;
        private String account;
        private String token;
        private int role;
        private String userAgent;
        private int cityId;
        private String flowTag;
        private String appId;
        private String deviceId;
        private int heartBeatInterval;
        private int writeTimeout;

        public Builder host(String v) { host = v; return this; }

        public Builder port(int v) { port = v; return this; }

        public Builder account(String v) { account = v; return this; }

        public Builder token(String v) { token = v; return this; }

        public Builder role(int v) { role = v; return this; }

        public Builder userAgent(String v) { userAgent = v; return this; }

        public Builder cityId(int v) { cityId = v; return this; }

        public Builder flowTag(String v) { flowTag = v; return this; }

        public Builder writeBufCheckRepeat(int v) { return this; }

        public Builder writeTimeout(int v) { writeTimeout = v; return this; }

        public Builder docDir(String v) { return this; }

        public Builder heartBeatInterval(int v) { heartBeatInterval = v; return this; }

        public Builder heartBeatRetryInterval(int v) { return this; }

        public Builder fluxMsgType(String v) { return this; }

        public Builder appId(String v) { appId = v; return this; }

        public Builder deviceId(String v) { deviceId = v; return this; }

        public Builder connectIpv6First(boolean v) { return this; }

        public Builder connectIpv4Interval(int v) { return this; }

        /**
         * Each call makes a new instance, so one builder can produce several parameter sets.
         */
        public PushConnParam build() { return new PushConnParam(this); }
    }
}
