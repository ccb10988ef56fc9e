package com.didi.drn.api;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Hands a DRNFunction's answer back to the page's script.
 */
public interface DRNFunctionCallback {
    void onResult(@NonNull JSONObject jsonObject);
}
