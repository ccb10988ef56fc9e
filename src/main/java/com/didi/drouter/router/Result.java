/*
 * Request.start creates one Result and fills it: handled, activityStarted and fragment are
 * package-private, so only router code sets them, while handlers add values through putExtra.
 * These values use the same Extras storage rules as Request, but the typed getters here do not
 * parse text.
 */
package com.didi.drouter.router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Outcome of a route: whether an Activity was started, the Fragment built, and values a handler
 * put.
 */
public class Result {

    private final Request request;
    boolean activityStarted;
    boolean handled;
    Fragment fragment;
    private final Extras extras = new Extras();

    Result(@NonNull Request request) {
        this.request = request;
    }

    @NonNull
    public Request getRequest() {
        return request;
    }

    /**
     * True once startActivity ran without throwing, whether or not the Activity was started for a
     * result.
     */
    public boolean isActivityStarted() {
        return activityStarted;
    }

    /** Whether any target (Activity, Fragment or handler) was found for the route. */
    public boolean isHandled() {
        return handled;
    }

    @Nullable
    public Fragment getFragment() {
        // Null when no Fragment meta matched, when EXTRA_FRAGMENT_NEW_INSTANCE was false, or when
        // building the Fragment failed.
        return fragment;
    }

    public Result putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    @Nullable
    public Object getField(String key) {
        return extras.get(key);
    }

    @Nullable
    public String getString(String key) {
        Object v = extras.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        Object v = extras.get(key);
        // Only a stored Boolean true gives true; putExtra("ok", "true") reads back as false.
        return v instanceof Boolean && (Boolean) v;
    }

    public int getInt(String key) {
        Object v = extras.get(key);
        // Only Number values count, so a stored string "3" reads as 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @Override
    public String toString() {
        return "Result{uri=" + request.getUri() + ", handled=" + handled
                + ", activityStarted=" + activityStarted + ", fragment=" + fragment + "}";
    }
}
