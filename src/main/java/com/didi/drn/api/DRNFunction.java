package com.didi.drn.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A function a business adds to its container (DRNMessenger#addLocalEvent) for the page's script
 * to call by name: it answers at once, or later through the callback.
 */
public interface DRNFunction {
    @Nullable
    JSONObject call(@Nullable JSONObject params, DRNFunctionCallback callback);
}
