package com.didi.sdk.app.scheme;

import com.didi.drouter.router.Result;

/**
 * Told the router's result for each dispatched launch URI.
 */
public interface ISchemeDispatcherResult {
    void onResult(Result result);
}
