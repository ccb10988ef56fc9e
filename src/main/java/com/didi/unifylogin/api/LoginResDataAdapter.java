package com.didi.unifylogin.api;

import androidx.annotation.NonNull;
import com.didi.unifylogin.listener.LoginListeners;
import org.json.JSONObject;

/** Resource data (e.g. a top image) the host shows on the login page. */
public interface LoginResDataAdapter {
    @NonNull JSONObject getData();
    @NonNull LoginListeners.ResourceTrackListener getListener();

    /** The image URL in the data ("image"), or null when there is none. */
    default String parse() {
        String url = getData().optString("image");
        return url.isEmpty() ? null : url;
    }
}
