package com.didi.unifylogin.api;

import android.content.Context;

/** Titles of the login home page, supplied by the host. */
public interface LoginTextAdapter {
    String getHomeNewTitle(Context context);
    String getHomeNewSubTitle(Context context);
    String getHomeOldTitle(Context context);
    String getHomeOldSubTitle(Context context);
}
