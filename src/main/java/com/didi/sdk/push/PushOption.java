/*
 * Immutable connection settings built through Builder: the context, the host and port to connect
 * to, an optional Dns, and the user's phone, token, role, app id, device id, city id and flow tag.
 * checkValid tells whether the values a connect needs are present.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.text.TextUtils;

/**
 * What the long connection needs: where to connect and who the user is.
 */
public class PushOption {
    private final Context context;
    /**
     * The host to connect to, a name or an address; RouteSelector resolves it or, with
     * forceOptionIpPort, uses it as is.
     */
    private final String ip;
    private final int port;
    /**
     * May be null; RouteSelector then uses Dns.SYSTEM.
     */
    private final Dns dns;
    private final String phone;
    private final String token;
    private final int role;
    private final String appId;
    private final String deviceId;
    private final int cityId;
    private final String flowTag;
    /**
     * When true, RouteSelector skips the lookup and connects to ip directly.
     */
    private final boolean forceOptionIpPort;

    private PushOption(Builder b) {
        context = b.context;
        ip = b.ip;
        port = b.port;
        dns = b.dns;
        phone = b.phone;
        token = b.token;
        role = b.role;
        appId = b.appId;
        deviceId = b.deviceId;
        cityId = b.cityId;
        flowTag = b.flowTag;
        forceOptionIpPort = b.forceOptionIpPort;
    }

    public Context getContext() { return context; }

    public String getIp() { return ip; }

    public int getPort() { return port; }

    public Dns getDns() { return dns; }

    public String getPhone() { return phone; }

    public String getToken() { return token; }

    public int getRole() { return role; }

    public String getAppId() { return appId; }

    public String getDeviceId() { return deviceId; }

    public int getCityId() { return cityId; }

    public String getFlowTag() { return flowTag; }

    public boolean isForceOptionIpPort() { return forceOptionIpPort; }

    /**
     * A connect needs a context, a host, a port and a token.
     */
    public boolean checkValid() {
        // TextUtils.isEmpty counts both null and "" as empty; e.g. a set host with port 0 fails,
        // as does a missing token, while phone, role and the ids are not checked.
        return context != null && !TextUtils.isEmpty(ip) && port > 0 && !TextUtils.isEmpty(token);
    }

    /**
     * Unset values stay at Java defaults (null, 0, false), which fail checkValid for context, ip,
     * port and token.
     */
    public static class Builder {
        private Context context;
        private String ip;
        private int port;
        private Dns dns;
        private String phone;
        private String token;
        private int role;
        private String appId;
        private String deviceId;
        private int cityId;
        private String flowTag;
        private boolean forceOptionIpPort;

        public Builder context(Context v) { context = v; return this; }

        public Builder ip(String v) { ip = v; return this; }

        public Builder port(int v) { port = v; return this; }

        public Builder dns(Dns v) { dns = v; return this; }

        public Builder phone(String v) { phone = v; return this; }

        public Builder token(String v) { token = v; return this; }

        public Builder role(int v) { role = v; return this; }

        public Builder appId(String v) { appId = v; return this; }

        public Builder deviceId(String v) { deviceId = v; return this; }

        public Builder cityId(int v) { cityId = v; return this; }

        public Builder flowTag(String v) { flowTag = v; return this; }

        public Builder forceOptionIpPort(boolean v) { forceOptionIpPort = v; return this; }

        public PushOption build() { return new PushOption(this); }
    }
}
