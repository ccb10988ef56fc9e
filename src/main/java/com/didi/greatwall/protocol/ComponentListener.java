/*
 * Receives integer-coded events with a JSON payload; the constants supply the codes 0 to 4.
 */
package com.didi.greatwall.protocol;

import org.json.JSONObject;

public interface ComponentListener {
    void onEvent(int eventName, JSONObject obj);

    int FIRST_CODE = 0;
    int SECOND_CODE = 1;
    int THIRD_CODE = 2;
    int FOURTH_CODE = 3;
    int FIFTH_CODE = 4;
}
