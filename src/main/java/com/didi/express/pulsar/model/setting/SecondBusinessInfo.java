package com.didi.express.pulsar.model.setting;

/**
 * A second-level business under a {@link BusinessInfo}.
 */
public class SecondBusinessInfo {
}
