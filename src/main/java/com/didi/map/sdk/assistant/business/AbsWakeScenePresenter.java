package com.didi.map.sdk.assistant.business;

import android.content.Context;

import com.didi.map.sdk.assistant.business.scene.WakeSceneDispatcher;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.sdk.assistant.ui.IWakeSceneHost;
import com.didi.map.sdk.assistant.ui.WakeScene;

/**
 * A wake scene: a moment when the page itself opens the assistant (a faster route, a changed
 * destination, a missed turn) and the next words answer it. WakeSceneDispatcher creates one and
 * enters it; VoiceManager releases it when the scene is quit.
 */
public abstract class AbsWakeScenePresenter {

    public static final String TAG = "WakeScenePresenter";

    public Context context;
    public String sceneName;
    public WakeScene scene;
    public WakeSceneDispatcher.WakeSceneParams params;
    public DidiVoiceViewPresenter voiceViewPresenter;
    public IWakeSceneHost sceneHost;
    /** How long the host shows its silent mic for this scene, in ms; -1 while unknown. */
    public long retainTime = -1;
    public boolean destroyed;

    public void enterScene(Context context, String pageType, WakeScene wakeScene,
                           WakeSceneDispatcher.WakeSceneParams wakeSceneParams,
                           DidiVoiceViewPresenter didiVoiceViewPresenter) {
        this.context = context;
        this.sceneName = pageType;
        this.scene = wakeScene;
        this.params = wakeSceneParams;
        this.voiceViewPresenter = didiVoiceViewPresenter;
        destroyed = false;
        log("enterScene " + wakeScene + " page=" + pageType);
    }

    public final void log(String msg) {
        NaviAssistantLogger.getInstance().log(TAG, msg);
    }

    public WakeScene getScene() {
        return destroyed ? null : scene;
    }

    public String getSceneName() {
        return sceneName;
    }

    /**
     * The host shows its silent mic for the scene and says for how long.
     */
    public void setSceneHost(IWakeSceneHost host) {
        sceneHost = host;
        if (host != null) {
            retainTime = host.showSilentMic();
        }
    }

    public long getRetainTime() {
        return retainTime;
    }

    public void bindVoiceViewPresenter(DidiVoiceViewPresenter presenter) {
        voiceViewPresenter = presenter;
    }

    /**
     * The words the voice view shows while listening in this scene.
     */
    public String getListeningContents() {
        return "";
    }

    /**
     * The round of the dialogue the scene is in; 0 when it does not count rounds.
     */
    public int getPriority() {
        return 0;
    }

    public void release() {
        destroyed = true;
        IWakeSceneHost host = sceneHost;
        sceneHost = null;
        if (host != null) {
            host.closeSilentMic();
        }
    }

    /** The voice view of the scene changed state. */
    public abstract void onVoiceViewStateChanged(IDidiVoiceView voiceView, int newState);

    /** The scene's part of the page property sent with GetAction (a "key":value fragment). */
    public abstract String getWakeSceneType();

    /** The service's answer within the scene. */
    public abstract void handleActionResult(ActionResult result);
}
