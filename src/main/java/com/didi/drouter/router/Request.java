/*
 * build parses the URI and copies its query into the values; putExtra calls then add or replace
 * values, and start resolves targets and runs them in RouterStore's order. Every target of one
 * start shares a single Extras: its Bundle part becomes Activity extras, a copy of it becomes
 * Fragment arguments, and handlers receive this Request itself, so they can also read objects a
 * Bundle cannot hold. The callback, if given, is told the Result only after every target has run.
 */
package com.didi.drouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.utils.RouterLogger;
import com.didi.drouter.utils.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * A route to start: a URI plus named values. The query parameters of the URI are added as string
 * values. {@link #start} finds the targets in {@link RouterStore} (matching scheme://host/path,
 * case-insensitively): an Activity is started with the values as Intent extras, a Fragment is built
 * with them as arguments, handlers registered for the URI are called.
 */
public class Request {

    /** Intent extra carrying the URI an Activity was routed with. */
    public static final String EXTRA_REQUEST_URI = "DRouter_request_build_uri";
    /** Value: "scheme://host" put in front of a URI that has neither. */
    public static final String EXTRA_DEFAULT_SCHEME_HOST = "DRouter_start_activity_with_default_scheme_host";
    /** Value: false to skip building a Fragment target. */
    public static final String EXTRA_FRAGMENT_NEW_INSTANCE = "DRouter_start_fragment_new_instance";

    private final Uri uri;
    private final Extras extras = new Extras();
    /**
     * Set only by start, so it stays null until a start call.
     */
    private Context context;

    private Request(@NonNull Uri uri) {
        this.uri = uri;
        for (Map.Entry<String, String> e : TextUtils.getQueryMap(uri).entrySet()) {
            extras.put(e.getKey(), e.getValue());
        }
    }

    @NonNull
    public static Request build(String uri) {
        // A null URI is parsed as an empty string, so build itself never fails on null.
        return new Request(Uri.parse(uri == null ? "" : uri));
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    /** The context the request was started with (the application when none was given). */
    public Context getContext() {
        return context;
    }

    public Request putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public Request putExtra(String key, boolean value) {
        extras.put(key, value);
        return this;
    }

    public Request putExtra(String key, int value) {
        extras.put(key, value);
        return this;
    }

    public Request putExtra(String key, long value) {
        extras.put(key, value);
        return this;
    }

    /** Any object; values a Bundle cannot hold reach only in-process targets (handlers). */
    public Request putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Request putExtras(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Each value goes through Extras.put, so a later key replaces an earlier one, and
                // each value goes to the Bundle or the object map by its type.
                extras.put(key, bundle.get(key));
            }
        }
        return this;
    }

    /** The values a Bundle can hold. */
    @NonNull
    public Bundle getExtra() {
        // This is the live Bundle, not a copy, so changes made through it reach the targets of a
        // later start.
        return extras.bundle;
    }

    @Nullable
    public Object getField(String key) {
        return extras.get(key);
    }

    @Nullable
    public String getString(String key) {
        Object v = extras.get(key);
        // Any stored value is turned into text; putExtra("n", 5) reads back as "5".
        return v == null ? null : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        Object v = extras.get(key);
        // A stored Boolean is returned as it is; any other value is parsed from its text, so a
        // query value "true" gives true, while "yes" or a missing key gives false.
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(String.valueOf(v));
    }

    public int getInt(String key) {
        Object v = extras.get(key);
        // Numbers are narrowed with intValue, so a long 5000000000 reads as 705032704.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            // Text is parsed as a decimal int: "12" gives 12, while "1.5" and a missing key give
            // 0.
            return v == null ? 0 : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() {
        start(null, null);
    }

    public void start(Context context) {
        start(context, null);
    }

    public void start(Context context, RouterCallback callback) {
        // The context is chosen before any target runs, because startActivity and newFragment read
        // it.
        this.context = context != null ? context : DRouter.getApplication();
        Result result = new Result(this);
        List<RouterMeta> metas = RouterStore.getRouterMetas(uri);
        Object defaultSchemeHost = extras.get(EXTRA_DEFAULT_SCHEME_HOST);
        if (metas.isEmpty() && defaultSchemeHost != null && TextUtils.isEmpty(uri.getScheme())
                && TextUtils.isEmpty(uri.getHost())) {
            metas = RouterStore.getRouterMetas(Uri.parse(defaultSchemeHost + uri.getPath()));
        }
        // A miss is only logged; the callback still runs and sees isHandled false.
        if (metas.isEmpty()) {
            RouterLogger.getCoreLogger().w("no target for uri \"%s\"", uri);
        }
        // Every handler meta is called in order, but only the first Activity or Fragment meta is
        // used and later ones are skipped.
        boolean targetUsed = false;
        for (RouterMeta meta : metas) {
            int type = meta.getRouterType();
            if (type == RouterMeta.HANDLER) {
                result.handled = true;
                meta.getHandler().handle(this, result);
            } else if (!targetUsed && type == RouterMeta.ACTIVITY) {
                targetUsed = true;
                result.handled = true;
                startActivity(meta, result, callback);
            } else if (!targetUsed && type == RouterMeta.FRAGMENT) {
                targetUsed = true;
                result.handled = true;
                // Only a stored Boolean.FALSE skips the build; the string "false" from a query
                // does not, and the Fragment is still built.
                if (!Boolean.FALSE.equals(extras.get(EXTRA_FRAGMENT_NEW_INSTANCE))) {
                    result.fragment = newFragment(meta);
                }
            }
        }
        // This runs after all handlers have returned. For an ActivityCallback, onResult does
        // nothing, and the Activity's result arrives later through ResultFragment.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void startActivity(RouterMeta meta, Result result, RouterCallback callback) {
        Intent intent = new Intent();
        // The class is named, not loaded, so a missing class only shows when the Activity is
        // started.
        intent.setClassName(context, meta.getTargetClassName());
        // Only the Bundle part reaches the Intent; values kept in the object map stay behind.
        intent.putExtras(extras.bundle);
        intent.putExtra(EXTRA_REQUEST_URI, uri.toString());
        // The for-result path needs both an ActivityCallback and a FragmentActivity context;
        // otherwise the Activity starts normally and onActivityResult is never called.
        if (callback instanceof RouterCallback.ActivityCallback && context instanceof FragmentActivity) {
            ResultFragment.start((FragmentActivity) context, intent, (RouterCallback.ActivityCallback) callback);
        } else {
            if (!(context instanceof Activity)) {
                // Android requires this flag when startActivity is called from a context that is
                // not an Activity, such as the application used as a default.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // This is set only if the start call did not throw.
        result.activityStarted = true;
    }

    private Fragment newFragment(RouterMeta meta) {
        Object instance;
        // A generated proxy is used when present; otherwise the class's no-argument constructor is
        // used, and a missing class or a failed construction gives a null Fragment.
        if (meta.getProxy() != null) {
            instance = meta.getProxy().newInstance(context);
        } else {
            Class<?> clazz = meta.getTargetClass();
            if (clazz == null) {
                RouterLogger.getCoreLogger().e("fragment class %s not found", meta.getTargetClassName());
                return null;
            }
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                RouterLogger.getCoreLogger().e("cannot create fragment %s: %s", clazz.getName(), e);
                return null;
            }
        }
        Fragment fragment = (Fragment) instance;
        // The arguments are a copy of the Bundle plus the URI, so later putExtra calls do not
        // change the arguments of a Fragment already built.
        Bundle args = new Bundle(extras.bundle);
        args.putString(EXTRA_REQUEST_URI, uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String toString() {
        return "Request{" + uri + "}";
    }

    /**
     * Headless fragment that starts an Activity for a result and passes the result on.
     */
    public static class ResultFragment extends Fragment {

        private static final String TAG = "DRouterResultFragment";
        private static final int REQUEST_CODE = 0x4452;
        private RouterCallback.ActivityCallback callback;

        static void start(FragmentActivity activity, Intent intent, RouterCallback.ActivityCallback callback) {
            FragmentManager fm = activity.getSupportFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fragment.callback = callback;
            // commitNow attaches the fragment at once, because startActivityForResult needs it to
            // be attached to the activity.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Other request codes, such as those of the host's own fragments, are ignored here.
            if (requestCode == REQUEST_CODE) {
                RouterCallback.ActivityCallback cb = callback;
                // The callback is cleared before the fragment removes itself, so a result is
                // delivered to it at most once.
                callback = null;
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (cb != null) {
                    cb.onActivityResult(resultCode, data);
                }
            }
        }
    }
}
