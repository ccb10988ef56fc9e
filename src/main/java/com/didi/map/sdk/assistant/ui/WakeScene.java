/*
 * Lists the scenes that can wake the microphone; each has a local scene key and a name used for
 * the server. For the three route scenes, listening and add text come from parameters of a lazily
 * loaded Apollo toggle. NAVI_YAW asks VoiceManager's wake-scene presenter and otherwise falls back
 * to a fixed reply, and the modify-destination scenes yield empty strings.
 */
package com.didi.map.sdk.assistant.ui;

import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public enum WakeScene {
    RAPID_CHARGE("rapid_charge", "fastest_charge"),
    FAST_ROUTE("route_switch", "faster_route"),
    AVOID_JAM("avoid_jam", "avoid_jam"),
    MODIFY_DEST_SINGLE("end_poi_confirm", "end_poi_confirm"),
    MODIFY_DEST_MULTI("end_poi_select", "end_poi_select"),
    NAVI_YAW("navi_yaw", "navi_yaw"),
    ;

    public static final String TAG = "WakeScene";
    /**
     * Cached per constant once loaded; if Apollo returns null it stays null and is fetched again
     * on the next call.
     */
    private IToggle iToggle;

    public String scene;
    public String sceneNameForServer;

    WakeScene(String scene, String sceneNameForServer) {
        this.scene = scene;
        this.sceneNameForServer = sceneNameForServer;
    }

    public static void log(String contents) {
        NaviAssistantLogger.getInstance().log(TAG, contents);
    }

    public final void loadToggle() {
        if (iToggle == null) {
            iToggle = Apollo.getToggle("gray_map_navi_assistant_text");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String getListeningContents() {
        switch (this) {
            case FAST_ROUTE:
            case RAPID_CHARGE:
            case AVOID_JAM:
                loadToggle();
                if (iToggle != null) {
                    String recommendText = iToggle.getExperiment().getParam("recommend_text", "");
                    log("getCustomListeningContents recommendText=" + recommendText);
                    return recommendText;
                }
                break;
            case NAVI_YAW:
                AbsWakeScenePresenter wakeScenePresenter = VoiceManager.getInstance().getWakeScenePresenter();
                if (wakeScenePresenter != null) {
                    return wakeScenePresenter.getListeningContents();
                }
                return "是的";
        }
        return "";
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String getAddText() {
        switch (this) {
            case FAST_ROUTE:
            case RAPID_CHARGE:
            case AVOID_JAM:
                loadToggle();
                if (iToggle != null) {
                    String tip = iToggle.getExperiment().getParam("add_text", "");
                    log("getWakeSceneContents addText=" + tip);
                    return tip;
                }
                break;
        }
        return "";
    }

    /**
     * The same three scenes whose text comes from the toggle.
     */
    public boolean isRouteScene() {
        return this == AVOID_JAM || this == RAPID_CHARGE || this == FAST_ROUTE;
    }

    public boolean isModifyDest() {
        return this == MODIFY_DEST_SINGLE || this == MODIFY_DEST_MULTI;
    }

    public boolean isNaviYaw() {
        return this == NAVI_YAW;
    }

    @Override
    public String toString() {
        return "WakeScene:" + scene;
    }
}
