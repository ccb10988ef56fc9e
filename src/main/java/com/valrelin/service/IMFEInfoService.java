package com.valrelin.service;

import java.util.Map;

/**
 * Registered by the host app: where the user is.
 */
public interface IMFEInfoService {

    Map<String, Object> getLocationInfo();
}
