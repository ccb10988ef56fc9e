/*
 * Routes JS Lottie commands to views by lottie id, with one bridge per DMMina. playAnimation,
 * cancelAnimation, setLoop and setSrc first check the parameter object. If a view is registered
 * under the id, they act on it; if not, they queue a Runnable that calls the matching by-id
 * helper. LottieComponent registers a view and then calls flushPendingActions, which runs that
 * id's queue in order. The helpers look the view up without a null check, so they rely on running
 * after registration.
 */
package com.bralavan.dimina.bridge.plugin.lottie;

import androidx.annotation.NonNull;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class LottieSubJSBridge {

    /**
     * Keys are held weakly, so an entry can disappear once its DMMina is no longer strongly
     * reachable; removeInstance drops it explicitly.
     */
    public static final Map<DMMina, LottieSubJSBridge> instances = new WeakHashMap<>();

    @NonNull
    public static synchronized LottieSubJSBridge getInstance(DMMina dmMina) {
        LottieSubJSBridge instance = instances.get(dmMina);
        if (instance == null) {
            instance = new LottieSubJSBridge();
            instances.put(dmMina, instance);
        }
        return instance;
    }

    public static synchronized void removeInstance(DMMina dmMina) {
        instances.remove(dmMina);
    }

    public final Map<String, List<Runnable>> pendingActions = new HashMap<>();

    public final LottieViewManager viewManager = new LottieViewManager();

    // Queues an action to run once the view with this id has been created.
    public final void addPendingAction(String id, Runnable runnable) {
        // The first action for an id creates the list and later ones are appended, so a flush runs
        // them in call order. For example, setSrc and then playAnimation before mount apply the
        // source and then play.
        if (pendingActions.get(id) == null) {
            LinkedList<Runnable> runnables = new LinkedList<>();
            runnables.add(runnable);
            pendingActions.put(id, runnables);
        } else {
            pendingActions.get(id).add(runnable);
        }
    }

    public void cancelAnimation(JSONObject param, CallbackFunction callbackFunction) {
        LogUtil.i("LottieSubJSBridge cancelAnimationLottie");
        if (param == null || !param.has("lottieId")) {
            return;
        }
        String lottieId = param.optString("lottieId");
        if (lottieId.isEmpty()) {
            return;
        }
        LottieView view = viewManager.getView(lottieId);
        if (view == null) {
            // The queued action calls pauseLottie, which ends in the same cancelLottie call as the
            // direct branch.
            addPendingAction(lottieId, () -> pauseLottie(lottieId));
        } else {
            view.cancelLottie();
        }
    }

    public LottieViewManager getViewManager() {
        return viewManager;
    }

    /**
     * These by-id helpers are what queued actions call, after flushPendingActions has run
     * following registration of the view.
     */
    public final void pauseLottie(String lottieId) {
        LottieView view = viewManager.getView(lottieId);
        view.cancelLottie();
    }

    public final void playLottie(String lottieId) {
        LottieView view = viewManager.getView(lottieId);
        view.playLottie();
    }

    public final void setLoopLottieById(String id, boolean loop) {
        LottieView view = viewManager.getView(id);
        view.setLoopLottie(loop);
    }

    public final void setSrcLottie(String id, String src, CallbackFunction callbackFunction) {
        LottieView view = viewManager.getView(id);
        view.srcLottie(src, callbackFunction);
    }

    public void playAnimation(JSONObject param, CallbackFunction callbackFunction) {
        LogUtil.i("LottieSubJSBridge playAnimationLottie");
        if (param == null || !param.has("lottieId")) {
            return;
        }
        String lottieId = param.optString("lottieId");
        if (lottieId.isEmpty()) {
            return;
        }
        LottieView view = viewManager.getView(lottieId);
        if (view == null) {
            addPendingAction(lottieId, () -> playLottie(lottieId));
        } else {
            view.playLottie();
        }
    }

    /**
     * Called on component destroy, so queued actions that never ran are discarded with the id.
     */
    public void removePendingActions(String id) {
        pendingActions.remove(id);
    }

    /**
     * Runs only the actions queued under this id; the list stays in the map until
     * removePendingActions removes it.
     */
    public void flushPendingActions(String id) {
        LogUtil.i("LottieSubJSBridge setCreate");

        if (pendingActions.get(id) != null) {
            for (Runnable action : pendingActions.get(id)) {
                action.run();
            }
        }
    }

    public void setLoop(JSONObject param, CallbackFunction callbackFunction) {
        LogUtil.i("LottieSubJSBridge setLoopLottie");
        // Both keys are required; optBoolean reads any value other than a boolean or the string
        // "true" as false.
        if (param == null || !param.has("lottieId") || !param.has("isLoop")) {
            return;
        }

        boolean isLoop = param.optBoolean("isLoop");
        String lottieId = param.optString("lottieId");
        if (lottieId.isEmpty()) {
            return;
        }
        LottieView view = viewManager.getView(lottieId);
        if (view == null) {
            addPendingAction(lottieId, () -> setLoopLottieById(lottieId, isLoop));
        } else {
            view.setLoopLottie(isLoop);
        }
    }

    public void setSrc(JSONObject param, CallbackFunction callbackFunction) {
        LogUtil.i("LottieSubJSBridge srcLottie");
        // With a missing or empty id or src, it returns without invoking the callback; a queued
        // setSrc keeps the callback and reports through it at flush time.
        if (param == null || !param.has("lottieId") || !param.has("src")) {
            return;
        }

        String lottieId = param.optString("lottieId");
        String src = param.optString("src");
        if (lottieId.isEmpty() || src.isEmpty()) {
            return;
        }
        LottieView view = viewManager.getView(lottieId);
        if (view == null) {
            addPendingAction(lottieId, () -> setSrcLottie(lottieId, src, callbackFunction));
        } else {
            view.srcLottie(src, callbackFunction);
        }
    }

}
