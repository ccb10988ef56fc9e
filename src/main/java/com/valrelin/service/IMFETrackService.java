package com.valrelin.service;

/**
 * Registered by the host app: the tracking of the Hummer pages.
 */
public interface IMFETrackService {
}
