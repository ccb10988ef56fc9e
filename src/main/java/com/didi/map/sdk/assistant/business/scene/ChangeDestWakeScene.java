/*
 * Keeps the destination-change wake scene's state. On entry it takes the candidate POI list from
 * the action result cached in VoiceManager and starts the round counter at 1. handleActionResult
 * then updates that list and counter from later server results. getWakeSceneType turns the scene
 * name, an opt_type and the candidate list into a JSON key-value fragment. The round counter is
 * also the scene's priority, and release sets it back to 0.
 */
package com.didi.map.sdk.assistant.business.scene;

import android.content.Context;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.action.ActionParser;
import com.didi.map.sdk.assistant.action.bean.CandidatePoi;
import com.didi.map.sdk.assistant.action.bean.SessionRound;
import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.action.LocalErrorActionResult;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.sdk.assistant.ui.WakeScene;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起终点切换唤醒场景
 */
public class ChangeDestWakeScene extends AbsWakeScenePresenter{

    public static final String TAG3 = "ChangeDestWakeScene";
    /**
     * Conversation round counter: 1 on entry, raised by local error 4002 or by an ignore action,
     * returned as priority, and 0 after release.
     */
    public int sessionRound;
    /**
     * Last parsed candidate list; it is replaced only by results whose action is one of the two
     * navi_end_replace actions, and kept otherwise.
     */
    public CandidatePoi candidatePoi;
    public Gson gson = new Gson();

    @Override
    public void enterScene(Context context, String pageType,
                           WakeScene wakeScene, WakeSceneDispatcher.WakeSceneParams wakeSceneParams,
                           DidiVoiceViewPresenter didiVoiceViewPresenter) {
        super.enterScene(context, pageType, wakeScene, wakeSceneParams, didiVoiceViewPresenter);

        //进场景前，缓存了候选列表
        ActionResult actionResult = VoiceManager.getInstance().getActionResult();
        // Reusing the result VoiceManager already holds lets getWakeSceneType send candidates
        // before this scene has handled any result of its own.
        saveCandidatePoi(actionResult);

        sessionRound = 1;
    }

    @Override
    public void onVoiceViewStateChanged(IDidiVoiceView voiceView, int newState) {
        //do nothing
    }

    @Override
    public String getWakeSceneType() {
        if (destroyed || scene == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            JSONObject popEventJsonObj = new JSONObject();
            popEventJsonObj.put("event_name", scene.sceneNameForServer);
            // MODIFY_DEST_MULTI maps to opt_type 3; every other scene routed here gets 2.
            int optType = scene == WakeScene.MODIFY_DEST_MULTI ? 3 : 2;
            popEventJsonObj.put("opt_type", optType);

            //拼接候选poi列表
            stringBuilder.append("\"pop_event_info\"").append(":").append(popEventJsonObj.toString());

            // With no candidates, only the pop_event_info pair is returned.
            if(candidatePoi == null || candidatePoi.poiDataList == null){
                return stringBuilder.toString();
            }
            stringBuilder.append(",").append("\"candidate_poi\"").append(":")
                    .append(gson.toJson(candidatePoi.poiDataList));

            return stringBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSON put throws.
        return null;
    }

    @Override
    public void handleActionResult(ActionResult result) {
        //过滤结果
        if (null == result) {
            return;
        }
        if (result instanceof LocalErrorActionResult) {
            LocalErrorActionResult errorActionResult = (LocalErrorActionResult) result;
            // A local error with code 4002 advances the round; other local errors are dropped, and
            // no local error changes the candidate list.
            if (errorActionResult.errorCode == 4002) {
                sessionRound++;
            }
            return;
        }
        saveCandidatePoi(result);
        if (TextUtils.equals("navi_end_replace_ignore", result.action)) {
            // The round reported by the server replaces the local count plus one, so a reported
            // round of 2 gives 3; a null parse leaves the counter unchanged.
            SessionRound sessionRound = ActionParser.parse(result.action_Property, SessionRound.class);
            if (sessionRound != null) {
                this.sessionRound = sessionRound.sessionRound + 1;
            }
        }
    }

    @Override
    public int getPriority() {
        // Priority tracks the round number, so it grows as the dialog goes on.
        return sessionRound;
    }

    @Override
    public void release() {
        super.release();
        sessionRound = 0;
    }

    public final void saveCandidatePoi(ActionResult actionResult){
        // Only the multiple and single replace actions carry candidates; any other action keeps
        // the previous list.
        if (TextUtils.equals("navi_end_replace_multiple", actionResult.action) ||
                TextUtils.equals("navi_end_replace_single", actionResult.action)) {
            candidatePoi = ActionParser.parse(actionResult.action_Property, CandidatePoi.class);
        }
    }
}
