/*
 * Tracks one URL's resource through an int state: -1 before any start, then the STATE_ constants.
 * takeResource moves the state to STATE_USED.
 */
package com.didi.onehybrid.resource;

import android.content.Context;

import com.didi.onehybrid.model.FusionResource;

@Deprecated
public class FusionUrlPreLoader {

    public static final String TAG = "FusionUrlPreLoader";
    public String url;
    public Context context;
    public FusionHttpClient client = null;
    public FusionResource resource;

    /**
     * This field is static, so each new instance overwrites the start time for every instance.
     */
    public static long loadStartTime = -1;


    public static final short STATE_PENDING = 201;
    public static final short STATE_USED = 202;
    public static final short STATE_LOADED = 203;
    public volatile int state = -1;

    public FusionUrlPreLoader(Context context, String url) {
        this.context = context;
        this.url = url;
        loadStartTime = System.currentTimeMillis();
    }

    public synchronized void preload() {

    }

    public synchronized FusionResource takeResource() {
        state = STATE_USED;
        return resource;
    }

    public boolean isReady() {
        return state == STATE_LOADED;
    }

    /**
     * True while the state is pending or loaded. False before start (-1) and after the resource
     * has been taken.
     */
    public synchronized boolean isStarted() {
        return state != -1 && state != STATE_USED;
    }

}
