package com.valrelin.service;

/**
 * Registered by the host app: the logging of the Hummer pages.
 */
public interface IMFELoggerService {
}
