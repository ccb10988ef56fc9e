/*
 * Callback contract that receives a string message and a JSON result.
 */
package com.didichuxing.security.ocr.doorgod;

import org.json.JSONObject;

public interface IDoorGodClientAppFunction {

    void onMessage(String encrypt);

    void onResult(JSONObject env);
}
