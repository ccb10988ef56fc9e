/*
 * Reports SDK logs through Omega.trackEvent, errors under the event name apollo_error and sampled
 * logs under apollo_log, each with an empty second argument and a map of attributes.
 */
package com.didichuxing.apollo.sdk.log.impl;

import com.didichuxing.apollo.sdk.log.ApolloErrorLog;
import com.didichuxing.apollo.sdk.log.ApolloLog;
import com.didichuxing.apollo.sdk.log.ILogDelegate;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ILogDelegateImpl implements ILogDelegate {

    @Override
    public void logError(ApolloErrorLog errorLog) {
        String errorType = errorLog.getErrorType();
        String errorMsg = errorLog.getErrorMsg();
        // The type becomes the map key and the message its value, giving a map like {type: msg},
        // so a missing part drops the error.
        if (errorType == null || errorMsg == null) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(errorType, errorMsg);
        Omega.trackEvent("apollo_error", "", hashMap);
    }

    @Override
    public void logEvent(ApolloLog log) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Set<Map.Entry<String, String>> entrySet = log.getEntrySet();
        // A null or empty entry set still sends apollo_log, with an empty map.
        if (entrySet != null && !entrySet.isEmpty()) {
            for (Map.Entry<String, String> entry : entrySet) {
                hashMap.put(entry.getKey(), entry.getValue());
            }
        }
        Omega.trackEvent("apollo_log", "", hashMap);
    }

}
