package com.valrelin.service;

import java.util.HashMap;

/**
 * Registered by the host app: data Hummer pages keep, one JSON object per module name.
 */
public interface IMFEStoreService {

    void setData(String moduleName, HashMap<String, Object> dataMap);

    String getData(String moduleName);

    boolean exist(String moduleName);

    void remove(String moduleName);
}
