package com.valrelin.service;

/**
 * Registered by the host app: the feature toggles of the Hummer pages.
 */
public interface IMFEApolloService {
}
