/*
 * Static entry point of the tracking SDK: init stores the application context, registers the
 * activity listener and loads or creates the install id. Apps then supply global attributes,
 * per-page attributes and getters for uid, city, phone and location, all kept in static fields
 * shared by every thread. Each event goes through Tracker, which calls fillCommonAttrs to merge
 * these values in before queueing it for upload. Page attributes are looked up by the activity
 * that AnalysisActivityListener last saw resumed.
 */
package com.didichuxing.omega.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.OMGUserStateSetting;
import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facade of the event tracking SDK. Events get the global attributes, the session, the user
 * getters' values and the attributes of the page in front, then go to the uploader.
 */
public class Omega {

    public interface GetUid {
        String getUid();
    }

    public interface GetCityId {
        int getCityId();
    }

    public interface GetPhone {
        String getPhone();
    }

    /** Returns {longitude, latitude}. */
    public interface GetLocation {
        double[] getLocation();
    }

    private static final String PREFS = "omega_sdk";
    private static final String KEY_OMEGA_ID = "omega_id";

    private static final Map<String, Object> globalKV = new ConcurrentHashMap<>();
    private static final Map<String, Object> globalNativeAttrs = new ConcurrentHashMap<>();
    /**
     * Pages are held weakly, so a page's attributes go away once the page object is collected;
     * WeakHashMap is not thread-safe, so every access is inside a synchronized block on it.
     */
    private static final Map<Object, Map<String, Object>> pageAttrs = new WeakHashMap<>();

    private static volatile GetUid getUid;
    private static volatile GetCityId getCityId;
    private static volatile GetPhone getPhone;
    private static volatile GetLocation getLocation;
    /**
     * A random session id exists from class load, so events carry one even if startSession is
     * never called.
     */
    private static volatile String sessionId = UUID.randomUUID().toString();
    private static volatile String omegaId;
    private static volatile OMGUserStateSetting.OMGUserState userState;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is stored so the SDK does not keep an activity alive; a context
        // whose getApplicationContext returns null is used as given.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        OmegaConfig.context = appContext;
        // Only an Application can register lifecycle callbacks; with any other context the current
        // page and foreground state are never updated.
        if (appContext instanceof Application) {
            AnalysisActivityListener.register((Application) appContext);
        }
        getOmegaId();
    }

    public static void setAppName(String appName) {
        OmegaConfig.appName = appName == null ? "" : appName;
    }

    public static void setDebugModel(boolean debug) {
        OmegaConfig.setDebugModel(debug);
    }

    public static void setGetUid(GetUid getter) {
        getUid = getter;
    }

    public static void setGetCityId(GetCityId getter) {
        getCityId = getter;
    }

    public static void setGetPhone(GetPhone getter) {
        getPhone = getter;
    }

    public static void setLocation(GetLocation getter) {
        getLocation = getter;
    }

    public static void setUserState(OMGUserStateSetting.OMGUserState state) {
        userState = state;
    }

    public static void putGlobalKV(String key, Object value) {
        if (key != null && value != null) {
            globalKV.put(key, value);
        }
    }

    public static void removeGlobalKV(String key) {
        if (key != null) {
            globalKV.remove(key);
        }
    }

    public static void putGlobalNativeAttr(String key, Object value) {
        if (key != null && value != null) {
            globalNativeAttrs.put(key, value);
        }
    }

    public static void removeGlobalNativeAttr(String key) {
        if (key != null) {
            globalNativeAttrs.remove(key);
        }
    }

    /**
     * Attributes added to the events tracked while page is the one in front.
     */
    public static void putPageAttr(Object page, String key, Object value) {
        if (page == null || key == null) {
            return;
        }
        synchronized (pageAttrs) {
            Map<String, Object> attrs = pageAttrs.get(page);
            if (attrs == null) {
                attrs = new ConcurrentHashMap<>();
                pageAttrs.put(page, attrs);
            }
            // A null value removes the key, e.g. putPageAttr(page, "tab", null) drops "tab" while
            // the page's map stays in place.
            if (value == null) {
                attrs.remove(key);
            } else {
                attrs.put(key, value);
            }
        }
    }

    public static void startSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void stopSession() {
        // After this, events carry an empty "sid" until startSession runs again.
        sessionId = "";
    }

    /**
     * The SDK's own install id (not the user id), made once and kept in preferences.
     */
    public static String getOmegaId() {
        // Fast path without the lock; omegaId is volatile, so a value set under the lock is seen
        // here.
        if (omegaId != null) {
            return omegaId;
        }
        Context context = OmegaConfig.context;
        if (context == null) {
            // Before init there is no context, so "" is returned and nothing is cached; the first
            // call after init loads the real id.
            return "";
        }
        synchronized (Omega.class) {
            // Checked again under the lock so two threads that both passed the first check create
            // only one id.
            if (omegaId == null) {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = sp.getString(KEY_OMEGA_ID, "");
                if (id == null || id.isEmpty()) {
                    // A UUID with its dashes removed, 32 hex characters; apply updates the
                    // preferences in memory at once and writes to disk in the background.
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_OMEGA_ID, id).apply();
                }
                omegaId = id;
            }
            return omegaId;
        }
    }

    /**
     * The device advertising id; none is available without the vendor's id service, so "".
     */
    public static String getOAID() {
        return "";
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static void trackEvent(String eventId) {
        Tracker.trackEvent(eventId, null, null);
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Tracker.trackEvent(eventId, null, attrs);
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        Tracker.trackEvent(eventId, label, attrs);
    }

    public static void trackEvent(Event event) {
        Tracker.trackEvent(event);
    }

    /**
     * Lets the page's scripts track events: window.Omega.trackEvent(eventId, jsonAttrs).
     */
    public static void addJsOmegaSDK(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new JsOmega(), "Omega");
        }
    }

    static class JsOmega {
        @JavascriptInterface
        public void trackEvent(String eventId, String attrsJson) {
            // Malformed JSON is swallowed and the event is still tracked, just without the page's
            // attributes.
            Event event = new Event(eventId);
            try {
                if (attrsJson != null && !attrsJson.isEmpty()) {
                    JSONObject json = new JSONObject(attrsJson);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        event.putAttr(key, json.opt(key));
                    }
                }
            } catch (Throwable ignore) {
            }
            Tracker.trackEvent(event);
        }

        @JavascriptInterface
        public String getOmegaId() {
            return Omega.getOmegaId();
        }
    }

    /**
     * Adds what every event carries. Values the event already has are kept.
     */
    public static void fillCommonAttrs(Event event) {
        // own is a snapshot taken before anything is added, so each putIfAbsent below skips only
        // keys the caller set. Between the three maps the later one overwrites: page attributes
        // beat native attributes, which beat global KV. For example, globalKV "city"="B" and page
        // attribute "city"="C" give the event "C", while a caller's own "city"="A" stays "A".
        Map<String, Object> own = event.getAllAttrs();
        putIfAbsent(event, own, globalKV);
        putIfAbsent(event, own, globalNativeAttrs);
        Object page = AnalysisActivityListener.getCurrentPage();
        if (page != null) {
            Map<String, Object> attrs;
            synchronized (pageAttrs) {
                attrs = pageAttrs.get(page);
            }
            if (attrs != null) {
                putIfAbsent(event, own, attrs);
            }
        }
        // Unlike the maps above, these keys are always written and replace any caller value of the
        // same name.
        event.putAttr("oid", getOmegaId());
        event.putAttr("sid", sessionId);
        // A getter that throws skips the getters after it, but the attributes already added stay
        // and the event is still tracked.
        try {
            if (getUid != null) {
                event.putAttr("uid", getUid.getUid());
            }
            if (getCityId != null) {
                event.putAttr("city_id", getCityId.getCityId());
            }
            if (getPhone != null) {
                event.putAttr("phone", getPhone.getPhone());
            }
            if (getLocation != null) {
                double[] lngLat = getLocation.getLocation();
                // Location is added only when the array holds at least {lng, lat}; a null or
                // shorter array adds neither key.
                if (lngLat != null && lngLat.length >= 2) {
                    event.putAttr("lng", lngLat[0]);
                    event.putAttr("lat", lngLat[1]);
                }
            }
        } catch (Throwable ignore) {
        }
        if (userState != null) {
            event.putAttr("user_state", userState.name());
        }
    }

    private static void putIfAbsent(Event event, Map<String, Object> own, Map<String, Object> extra) {
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            if (!own.containsKey(entry.getKey())) {
                event.putAttr(entry.getKey(), entry.getValue());
            }
        }
    }
}
