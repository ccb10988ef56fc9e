package com.valrelin.service;

/**
 * Registered by the host app: the network requests of the Hummer pages.
 */
public interface IMFENetworkService {
}
