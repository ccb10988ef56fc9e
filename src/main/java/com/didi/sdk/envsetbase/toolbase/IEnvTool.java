package com.didi.sdk.envsetbase.toolbase;

/**
 * A module's tool for the test environment, registered in the service registry.
 */
public interface IEnvTool {
}
