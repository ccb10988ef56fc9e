package com.didi.safety.shannon.http;

import com.didi.safety.god.http.InitConfigResponseData;

/**
 * The init-config answer as the shannon page reads it (same request path as the older page).
 */
public class ShannonConfigResp extends InitConfigResponseData {
    /** Records the capture (config.enableRecord). */
    public boolean checkCameraFocus;
}
