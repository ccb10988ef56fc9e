/*
 * Routes each outgoing location through a smoothing strategy picked per notification scene, but
 * only when a remote experiment toggle enables it for the host app. create reads the experiment
 * parameters. smoothLocation maps the notify type to a scene name, lazily builds and caches one
 * strategy per scene, then stamps the result's extras with an encoded ExtendInfo record. The
 * instance listens to app state and asks every cached strategy to persist on a worker thread when
 * the app goes to background. stop must be called to unregister that listener and flush the
 * strategies.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.smooth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.flp.protobuff.ExtendInfo;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.Const;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.LocCenter;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.ThreadDispatcher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PsgSmoothingStrategy implements AppStateMonitor.OnAppStateChangedListener {
    public static final String LOG_TAG = "SStrategy ";

    public static final int STRATEGY_DEFAULT = 0;
    public static final int STRATEGY_ACCURACY = 1;

    public final Context context;
    public final ApolloParams apolloParams;
    /**
     * Cache of strategies keyed by scene name; entries live until stop clears the map.
     */
    public final HashMap<String, ISmoothingStrategy> strategies;
    /**
     * Last seen app state, used to drop repeated notifications of the same state.
     */
    public AppStateMonitor.AppState appState;

    public PsgSmoothingStrategy(@NonNull Context context, @NonNull ApolloParams apolloParams) {
        this.context = context;
        this.apolloParams = apolloParams;
        this.strategies = new HashMap<>();
        log("init, apollo:" + apolloParams);
        // The current state is captured before registering, so the first callback acts only on a
        // real change.
        this.appState = AppStateMonitor.getInstance().getAppState();
        AppStateMonitor.getInstance().registerListener(this);
    }

    /**
     * Returns null unless the host app check passes and the experiment toggle allows it, so
     * callers must handle a missing smoother. Missing experiment values fall back to the default
     * strategy, an empty ss_params string and interpolation off.
     */
    @Nullable
    public static PsgSmoothingStrategy create(Context context) {
        if (Const.isPrimaryHostApp() || Const.isSecondaryHostApp()) {
            IToggle apollo = Apollo.getToggle("map_loc_puid_locsdk_android_smoothing_strategy_ab");
            if (apollo.allow()) {
                ApolloParams apolloParams = new ApolloParams();
                apolloParams.strategy = apollo.getExperiment().getParam("strategy", STRATEGY_DEFAULT);
                apolloParams.ss_params = apollo.getExperiment().getStringParam("ss_params", "");
                apolloParams.interpolation = apollo.getExperiment().getParam("interpolation", 0) == 1;
                log("apollo:" + apolloParams);
                return new PsgSmoothingStrategy(context, apolloParams);
            }
        }
        return null;
    }

    public static void log(String msg) {
        Utils.logInfo(LOG_TAG + msg);
    }

    /**
     * Returns the cached strategy for the scene or builds one. The accuracy strategy is built only
     * when the experiment selects it and ss_params holds at least four comma-separated values;
     * otherwise the pass-through default is used. Whatever is built is cached, so a scene that
     * fell back to the default stays there until stop.
     */
    public final ISmoothingStrategy getOrCreateStrategy(String scene) {
        ISmoothingStrategy impl = strategies.get(scene);
        if (impl != null) {
            return impl;
        }

        try {
            if (apolloParams.strategy == STRATEGY_ACCURACY && !TextUtils.isEmpty(apolloParams.ss_params)) {
                String[] params = apolloParams.ss_params.split(",");
                // For example "5,100,15,60" gives accuracy bounds of 5 and 100, a 15 second
                // autosave interval and a 60 second age limit for a restored fix; values past the
                // fourth are ignored.
                if (params.length > 3) {
                    float minAcc = Utils.parseFloat(params[0], 5f);
                    float maxAcc = Utils.parseFloat(params[1], 100f);
                    long autoSaveTime = Utils.parseLong(params[2], 15);
                    long effectiveTime = Utils.parseLong(params[3], 60);
                    impl = new SSAccuracyImpl(context, minAcc, maxAcc, autoSaveTime, effectiveTime, scene);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or constructing leaves impl null, so the default
            // strategy is used for this scene.
            log("createImpl, e:" + e.getMessage());
            e.printStackTrace();
        }

        if (impl == null) {
            impl = new SSDefaultImpl();
        }
        strategies.put(scene, impl);
        return impl;
    }

    /**
     * Collapses notify types into scene names: direct and loop normal notifications share one
     * strategy, the two NLP union variants share another, and any other type falls into the "NULL"
     * scene.
     */
    public final String toSceneName(@NonNull LocCenter.NotifyType notifyEntryEnum) {
        switch (notifyEntryEnum) {
            case NORMAL_DIRECT:
            case NORMAL_LOOP:
                return "NORMAL";
            case NLPUNION:
            case NLPUNION_WITH_REGULAR_LOOP:
                return "NLPUNION";
            case FORJW_WGS84:
                return "FORJW_WGS84";
            default:
                return "NULL";
        }
    }

    /**
     * Smooths newLoc with the scene's strategy and returns the location to deliver, with an
     * encoded strategy record in its extras. A null builder is replaced by a fresh one, so the
     * record is still written.
     */
    public DIDILocation smoothLocation(@NonNull DIDILocation newLoc, boolean isNaviState, ExtendInfo.Builder builder, @NonNull LocCenter.NotifyType notifyEntryEnum) {
        ISmoothingStrategy strategy = getOrCreateStrategy(toSceneName(notifyEntryEnum));
        Utils.logDebug("SStrategy getSmoothingLoc, newLoc:" + newLoc + ", isNaviState:" + isNaviState
                + ", impl:" + strategy.getScene());
        DIDILocation retLoc = strategy.smooth(newLoc, isNaviState);
        if (null == builder) {
            builder = new ExtendInfo.Builder();
        }
        builder.smooth_strategy(apolloParams.strategy);
        // This is an identity check. Strategies return the same object when they leave a fix
        // alone, so the source coordinates are recorded only when a smoothed copy was produced.
        if (retLoc != newLoc) {
            builder.smooth_src_lon(newLoc.getLongitude());
            builder.smooth_src_lat(newLoc.getLatitude());
            builder.smooth_src_acc(newLoc.getAccuracy());
        }
        // The record is Base64 encoded, URL-safe and without line breaks, so it fits in a single
        // string extra.
        String simplifiedFlpStrategy = Base64.encodeToString(builder.build().toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
        retLoc.getExtra().putString("EXTRA_KEY_SIMPLIFIED_FLP_STRATEGY", simplifiedFlpStrategy);
        return retLoc;
    }

    /**
     * Unregisters from app state updates, lets each strategy persist its state, and empties the
     * cache so any later call builds new strategies.
     */
    public void stop() {
        log("onStop");
        AppStateMonitor.getInstance().unregisterListener(this);
        for (Map.Entry<String, ISmoothingStrategy> entry: strategies.entrySet()) {
            entry.getValue().onStop();
        }
        strategies.clear();
    }

    @Override
    public void onAppStateChanged(AppStateMonitor.AppState newState) {
        // Repeated notifications of the current state return early, so strategies save only once
        // per move to background.
        if (appState == newState) {
            return;
        }
        appState = newState;
        if (appState == AppStateMonitor.AppState.BACKGROUND) {
            // strategies全部的onBackground放在工作线程里运行，防止io操作阻塞主线程
            ThreadDispatcher.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, ISmoothingStrategy> entry: strategies.entrySet()) {
                        entry.getValue().onBackground();
                    }
                }
            });
        }
    }

    /**
     * Experiment values read in create; toString feeds the init logs.
     */
    public static class ApolloParams implements Serializable {
        public int strategy;
        public String ss_params;
        public boolean interpolation;

        @Override
        public String toString() {
            return "ApolloParams{" +
                    "strategy=" + strategy +
                    ", ss_params='" + ss_params + '\'' +
                    ", interpolation=" + interpolation +
                    '}';
        }
    }
}
