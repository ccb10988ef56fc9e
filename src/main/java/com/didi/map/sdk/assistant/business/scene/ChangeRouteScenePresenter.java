/*
 * Runs the route-change wake scene. On entry it clears the prompt text and, when given
 * ChangeRouteWakeSceneParams, speaks their text with the scene's extra text appended. After that
 * it closes the silent mic, plays a local activation sound and tells NaviAssistManager the hint is
 * done. requestDismiss closes the host's silent mic at most once, whether it is reached after
 * playback or through a voice-view state change. getWakeSceneType reports opt_type 1, and action
 * results are ignored.
 */
package com.didi.map.sdk.assistant.business.scene;

import android.content.Context;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.sdk.assistant.ui.IWakeSceneHost;
import com.didi.map.sdk.assistant.ui.WakeScene;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改变路线唤醒场景
 */

public class ChangeRouteScenePresenter extends AbsWakeScenePresenter {
    public static final String TAG4 = "ChangeRouteScenePresenter";
    /**
     * Asset path of the activation sound, played as a local file.
     */
    private static final String filename = "navi/voiceassist_activation.m4a";
    private static final String TEXT = "";
    /**
     * Latched by requestDismiss so closeSilentMic runs at most once per presenter.
     */
    public boolean dismissed;

    @Override
    public void enterScene(final Context context, String pageType, WakeScene wakeScene, WakeSceneDispatcher.WakeSceneParams wakeSceneParams, DidiVoiceViewPresenter didiVoiceViewPresenter) {
        super.enterScene(context,pageType,wakeScene,wakeSceneParams,didiVoiceViewPresenter);
        if (null != didiVoiceViewPresenter) {
            didiVoiceViewPresenter.showResultPrompt(null);//清空唤醒文本

        }
        // Second stage. It runs after the spoken text finishes, or at once when the params carry
        // no text.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRemoved = didiVoiceViewPresenter != null && didiVoiceViewPresenter.isStopped();
                log("play enterScene vaTtsText onPlayComplete isRemoved=" + isRemoved + " quit=" + destroyed);
                // The dismiss comes before the removed and destroyed checks, so the silent mic is
                // closed even when the activation sound is skipped.
                requestDismiss();// 播放结束，回到既定的默认状态
                if (isRemoved) {
                    return;
                }
                if (destroyed) {
                    return;
                }
                VATtsText vaTtsText = new VATtsText(0, TEXT, filename, TEXT);
                vaTtsText.setLocalFile(true);
                VATTsPlayer.getInstance().play(vaTtsText, new NavTtsStatusListener() {
                    @Override
                    public void onPlayComplete() {
                        // The scene may have been released while the sound played, so destroyed is
                        // checked again before notifying.
                        if (destroyed) {
                            log("play welcome done but return for isQuit");
                            return;
                        }
                        NaviAssistantLogger.getInstance().log(TAG4, "playDone.playDone()");
                        if (context != null) {
                            NaviAssistManager.getInstance(context).onHintPlayDone();
                        }
                    }
                });
            }
        };
        // With params of any other type, nothing is played and this path never closes the mic.
        if (wakeSceneParams instanceof WakeSceneDispatcher.ChangeRouteWakeSceneParams) {
            WakeSceneDispatcher.ChangeRouteWakeSceneParams changeRouteWakeSceneParams = (WakeSceneDispatcher.ChangeRouteWakeSceneParams) wakeSceneParams;
            if (changeRouteWakeSceneParams.text != null) {
                // This changes the caller's VATtsText in place, so entering twice with the same
                // object appends the extra text twice.
                changeRouteWakeSceneParams.text.setText(changeRouteWakeSceneParams.text.getText() + wakeScene.getAddText());
                VATTsPlayer.getInstance().play(changeRouteWakeSceneParams.text, new NavTtsStatusListener() {
                    @Override
                    public void onPlayComplete() {
                        runnable.run();
                    }
                });            //play
            } else {
                runnable.run();
            }
        }
    }

    public final void requestDismiss() {
        IWakeSceneHost sceneHost = this.sceneHost;
        // With no host the call does nothing and dismissed stays false, so a later call can still
        // close the mic.
        if (sceneHost != null && !dismissed) {
            dismissed = true;
            sceneHost.closeSilentMic();
        }
    }

    @Override
    public void onVoiceViewStateChanged(IDidiVoiceView voiceView, int newState) {
       // Any state change dismisses, whatever newState is.
       requestDismiss();
    }

    @Override
    public String getWakeSceneType() {
        if (destroyed || scene == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_name", scene.sceneNameForServer);
            jsonObject.put("opt_type", 1);//路线切换场景：opt_type=1
            return "\"pop_event_info\":" + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void handleActionResult(ActionResult result) {
    }

    @Override
    public void release() {
        super.release();
    }
}
