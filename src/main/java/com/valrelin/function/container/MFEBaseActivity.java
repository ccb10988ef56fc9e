/*
 * Reports page lifecycle events to Raven. onStart records a wall-clock start time, and onStop
 * turns the time since then into a page duration. Resume, stop and destroy each call getRavenId
 * and pass it to trackEvent with the payload from getPageInfo. That payload is a single map owned
 * by the activity, rebuilt on every getPageInfo call, and holding the runtime class name under
 * "pn".
 */
package com.valrelin.function.container;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity that sends page resume, stop (with the page duration) and destroy events to Raven,
 * but only when the subclass returns a non-empty Raven id.
 */
public abstract class MFEBaseActivity extends AppCompatActivity {

    /**
     * Written by onStart and read only by onStop, so the duration covers the latest start-to-stop
     * span; if onStop ran with no prior onStart, the elapsed time from 0 would exceed two hours
     * and be reset to 0.
     */
    private long mLastAppInTs = 0;
    /**
     * Shared by every getPageInfo call, so each call clears it and overwrites what an earlier
     * caller received.
     */
    private Map<String, Object> map = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isEmpty = TextUtils.isEmpty(getRavenId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(getRavenId())) {
            RavenSdk.getInstance().trackEvent(getRavenId(), "RavenPageDestroy", getPageInfo());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean isEmpty = TextUtils.isEmpty(getRavenId());
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getRavenId())) {
            RavenSdk.getInstance().trackEvent(getRavenId(), "RavenPageResume", getPageInfo());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mLastAppInTs = System.currentTimeMillis();
        boolean isEmpty = TextUtils.isEmpty(getRavenId());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: started at 1000 ms and stopped at 61000 ms gives pd = 60000; a result of
        // 7200001 or -5 becomes 0.
        long pd = System.currentTimeMillis() - mLastAppInTs;
        // durations above two hours or negative ones (clock changes) are discarded
        if (pd > 7200000L || pd < 0) pd = 0;
        if (!TextUtils.isEmpty(getRavenId())) {
            // Copied so that adding "pd" does not alter the shared page-info map.
            Map<String, Object> info = new HashMap<>(getPageInfo());
            info.put("pd", pd);
            RavenSdk.getInstance().trackEvent(getRavenId(), "RavenPageStop", info);
        }
    }

    public abstract String getRavenId();

    /**
     * Returns the same instance every time, refilled with only "pn"; callers that need to add keys
     * or keep the contents must copy it first.
     */
    public final Map<String, Object> getPageInfo() {
        map.clear();
        map.put("pn", getClass().getName());
        return map;
    }

}
