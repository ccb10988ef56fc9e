/*
 * Interface through which a client app receives a string or a JSON object.
 */
package com.didi.safety.god;

import org.json.JSONObject;

public interface IClientAppFunction {
    void dispatchString(String whatsup);

    void dispatchJson(JSONObject whatsup);
}
