/*
 * Chooses and starts a wake scene presenter. dispatch checks the scene and page type, then tries
 * the route, modify-destination and navi-yaw tests in that order. It builds the matching
 * presenter, calls enterScene on it and returns it. The nested param classes carry extras, and the
 * route and yaw subclasses add an optional prompt text.
 */
package com.didi.map.sdk.assistant.business.scene;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.WakeScene;

/**
 * 唤醒态场景分发器
 *
 */
public class WakeSceneDispatcher {

    public static final String TAG = "WakeSceneDispatcher";

    public static AbsWakeScenePresenter dispatch(Context context, String pageType, final WakeScene wakeScene,
                                                 final WakeSceneParams wakeSceneParams, final DidiVoiceViewPresenter voiceViewPresenter) {
        // A null scene or an empty page type is logged, and null is returned without entering any
        // scene.
        if (wakeScene == null) {
            NaviAssistantLogger.getInstance().log(TAG, "enter failed for wakeScene is null");
            return null;
        }
        if (TextUtils.isEmpty(pageType)) {
            NaviAssistantLogger.getInstance().log(TAG, "enter failed for pageName is null");
            return null;
        }
        // The first matching test wins; a scene that matches none returns null.
        if (wakeScene.isRouteScene()) {
            ChangeRouteScenePresenter scenePresenter = new ChangeRouteScenePresenter();
            // enterScene runs before the presenter is returned, so prompt playback may already
            // have started.
            scenePresenter.enterScene(context,pageType,wakeScene,wakeSceneParams,voiceViewPresenter);
            return scenePresenter;
        } else if (wakeScene.isModifyDest()) {
            ChangeDestWakeScene scenePresenter = new ChangeDestWakeScene();
            scenePresenter.enterScene(context,pageType,wakeScene,wakeSceneParams,voiceViewPresenter);
            return scenePresenter;
        } else if (wakeScene.isNaviYaw()) {
            NaviYawWakeScenePresenter scenePresenter = new NaviYawWakeScenePresenter();
            scenePresenter.enterScene(context,pageType,wakeScene,wakeSceneParams,voiceViewPresenter);
            return scenePresenter;
        }

        return null;
    }


    /**
     * Base params. ChangeDestWakeScene does not read them, while the route and yaw presenters act
     * only on their own subclass.
     */
    public static class WakeSceneParams {
        public Bundle extras;
    }

    public static class NaviYawWakeSceneParams extends WakeSceneParams {
        /**
         * Spoken on entry; the yaw presenter appends its configured text to this object in place.
         */
        public VATtsText text;
    }

    public static class ChangeRouteWakeSceneParams extends WakeSceneParams {
        /**
         * Spoken on entry after the route presenter appends the scene's extra text to it in place.
         */
        public VATtsText text;
    }
}
