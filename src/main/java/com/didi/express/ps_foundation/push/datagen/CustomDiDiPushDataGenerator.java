/*
 * Gives the DiDi push SDK its connection settings: a fixed app id and role, plus a host and port
 * that the pulsar.push.host and pulsar.push.port system properties can replace.
 */
package com.didi.express.ps_foundation.push.datagen;

import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DiDiPushDataGenerator.class)
public class CustomDiDiPushDataGenerator implements DiDiPushDataGenerator {

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getIP() {
        return System.getProperty("pulsar.push.host", "msg-gateway.example");
    }

    @Override
    public Integer getPushRole() {
        return 1;
    }

    @Override
    public int getPort() {
        // Integer.getInteger falls back to the default when the property is absent or not a valid
        // integer.
        return Integer.getInteger("pulsar.push.port", 25443);
    }
}
