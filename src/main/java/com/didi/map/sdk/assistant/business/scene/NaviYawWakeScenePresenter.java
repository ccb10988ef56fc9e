/*
 * Runs the voice-assistant wake scene shown when navigation goes off route. On entry it clears the
 * prompt, then plays the yaw text with an experiment-configured suffix, then a local activation
 * sound, and finally tells the assist manager the hint is done. Each stage stops if the view was
 * stopped or the presenter destroyed. The yawType taken from the scene params is shared state: it
 * picks the listening text and the server event sub type. Any change in voice view state quits the
 * scene.
 */
package com.didi.map.sdk.assistant.business.scene;

import android.content.Context;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.sdk.assistant.ui.WakeScene;
import com.didichuxing.apollo.sdk.Apollo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航偏航增加按钮唤醒态
 *
 */
public class NaviYawWakeScenePresenter extends AbsWakeScenePresenter {
    public static final String TAG5 = "NaviYaw";
    /**
     * Set only when the entering params are the yaw kind; otherwise it keeps its earlier value.
     */
    public WakeSceneDispatcher.NaviYawWakeSceneParams yawParams;
    /**
     * Stays 0 when the params carry no extras.
     */
    public int yawType = 0;
    public static final String DEFAULT_YES_TEXT = "是的";

    @Override
    public void enterScene(final Context context, String pageType, WakeScene wakeScene, WakeSceneDispatcher.WakeSceneParams wakeSceneParams, DidiVoiceViewPresenter didiVoiceViewPresenter) {
        super.enterScene(context, pageType, wakeScene, wakeSceneParams, didiVoiceViewPresenter);
        if (null != didiVoiceViewPresenter) {
            didiVoiceViewPresenter.showResultPrompt(null);//清空唤醒文本
        }
        // Second stage, run after the yaw text finishes or directly when there is no text. It
        // checks the stop and destroy state first because it runs after asynchronous playback.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRemoved = didiVoiceViewPresenter != null && didiVoiceViewPresenter.isStopped();
                log("play enterScene vaTtsText onPlayComplete isRemoved=" + isRemoved + " quit=" + destroyed);
                if (isRemoved) {
                    return;
                }
                if (destroyed) {
                    return;
                }
                VATtsText vaTtsText = new VATtsText(0, "", "navi/voiceassist_activation.m4a", "");
                vaTtsText.setLocalFile(true);
                VATTsPlayer.getInstance().play(vaTtsText, new NavTtsStatusListener() {
                    @Override
                    public void onPlayComplete() {
                        // Checked again because the activation sound also finishes asynchronously.
                        if (destroyed) {
                            log("play welcome done but return for isQuit");
                            return;
                        }
                        NaviAssistantLogger.getInstance().log(TAG5, "playDone.playDone()");
                        if (context != null) {
                            NaviAssistManager.getInstance(context).onHintPlayDone();
                        }
                    }
                });
            }
        };

        // For params of another kind nothing is played and the hint-done callback never fires, but
        // the click is still reported below.
        if (wakeSceneParams instanceof WakeSceneDispatcher.NaviYawWakeSceneParams) {
            yawParams = (WakeSceneDispatcher.NaviYawWakeSceneParams) wakeSceneParams;
            yawType = yawParams.extras != null ? yawParams.extras.getInt("yawType") : 0;
            log("yaw:" + yawType);

            if (yawParams.text != null) {
                String addText = "";
                if (yawParams.extras != null) {
                    // For example, yawType 2 reads the param "yawType_2", keeping the empty suffix
                    // as the default.
                    addText = Apollo.getToggle("gray_map_navi_assistant_outway_text").getExperiment().getParam("yawType_" + yawType, addText);
                }
                log("a:" + addText);
                // Appends to the text object held by the params, so the suffix becomes part of
                // that shared object.
                yawParams.text.setText(yawParams.text.getText() + addText);
                VATTsPlayer.getInstance().play(yawParams.text, new NavTtsStatusListener() {
                    @Override
                    public void onPlayComplete() {
                        runnable.run();
                    }
                });            //play
            } else {
                runnable.run();
            }
        }
        AssistantOmegaReport.reportOutwayClick();
    }

    @Override
    public String getListeningContents() {
        // For example, yawType 1 reads "yawType_text_1" and falls back to "是的" when that param is
        // absent.
        return Apollo.getToggle("gray_map_navi_assistant_outway_text").getExperiment().getParam("yawType_text_" + yawType, DEFAULT_YES_TEXT);
    }

    @Override
    public void onVoiceViewStateChanged(IDidiVoiceView voiceView, int newState) {
        // Ignores newState, so every state change quits the yaw scene on the navi page.
        VoiceManager.getInstance().quitWakeSceneWithView("navi_page", WakeScene.NAVI_YAW, false);
    }

    @Override
    public String getWakeSceneType() {
        // With no active scene there is no event info to attach.
        if (destroyed || scene == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_name", scene.sceneNameForServer);
            jsonObject.put("event_name_sub_type", yawType + "");
            // Returns a key-value fragment rather than a whole JSON object, for example
            // "pop_event_info":{"event_name":...,"event_name_sub_type":"2"}.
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
