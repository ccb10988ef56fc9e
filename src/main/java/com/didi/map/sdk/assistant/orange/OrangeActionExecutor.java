/*
 * Static helpers that finish an executed voice action: they report the outcome, post an
 * ActionExecEvent, speak a result text through the TTS player, and once speech ends either post a
 * MultiTurnEvent to keep listening or post a RestartEvent and close the voice view.
 * handleExecResult maps an execution result to a status and a text and passes through
 * playActionTts, finishAction and onActionResult down to playText or playNetworkError.
 */
package com.didi.map.sdk.assistant.orange;

import android.text.TextUtils;

import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.ActionExecEvent;
import com.didi.map.sdk.assistant.event.MultiTurnEvent;
import com.didi.map.sdk.assistant.event.RestartEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.nav.ActionExecResult;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.maprepo.settinguserinfo.UserInfos;

import org.greenrobot.eventbus.EventBus;

public class OrangeActionExecutor {

    public static final String LOG_PREFIX = "OrangeActionExecutor_";

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILED = 1;

    public static final String NETWORK_ERROR_HINT = "请检查网络设置";

    public static final String EXEC_FAILED_HINT = "抱歉，执行失败，请重试";

    /**
     * Reports the result without any speech text, so nothing is played, then posts a RestartEvent
     * and closes the voice view with close type 3 at once instead of after playback.
     */
    public static void abortAndRestart(ActionResult result, String sessionId, int code) {
        onActionResult(result, sessionId, code, null, -1, -1);
        EventBus.getDefault().post(new RestartEvent());
        VoiceManager.getInstance().removeVoiceView(3);
    }

    public static void logInfo(String content) {
        NaviAssistantLogger.getInstance().log("VoiceManager", LOG_PREFIX + content);
    }

    public static void logMessage(String content) {
        logInfo(content);
    }

    public static void finishAction(ActionResult result, String sessionId, int aCode,
                                    String playcontent, int playType) {
        onActionResult(result, sessionId, aCode, playcontent, playType, 3);
    }

    /**
     * A null execution result plays actionFailTts with status 2. Otherwise the result is stored on
     * the ActionResult and exeStatus selects status and text: 0 plays actionSuccTts with status 1,
     * 1 plays actionSkipTts with status 3, 2 plays actionFailTts with status 2, and 3 aborts with
     * status 2 and no speech; any other value does nothing.
     */
    public static void handleExecResult(ActionExecResult executResult, ActionResult result, String sessionId) {
        logInfo("actionExecutResult = " + executResult);
        if (executResult == null) {
            playActionTts(result, sessionId, 2, result.actionFailTts);
            return;
        }
        result.executResult = executResult;
        switch (executResult.exeStatus) {
            case 0:
                playActionTts(result, sessionId, 1, result.actionSuccTts);
                break;
            case 1:
                playActionTts(result, sessionId, 3, result.actionSkipTts);
                break;
            case 2:
                playActionTts(result, sessionId, 2, result.actionFailTts);
                break;
            case 3:
                abortAndRestart(result, sessionId, 2);
                break;
        }
    }

    public static void onActionResult(ActionResult result, String sessionId, int actionStatus,
            final String playcontent, final int playType, int closeType) {
        // With no result nothing is reported or posted; only the log line records the text that is
        // dropped.
        if (result == null) {
            logInfo("onActionResult return for result is null , playcontent=" + playcontent
                    + " playType=" + playType + " closeType=" + closeType);
            return;
        }

        String uid = UserInfos.getInstance().getUserInfo().getUserId();
        AssistantOmegaReport.reportActionButton(result, uid, sessionId, result.action, String.valueOf(actionStatus));

        EventBus.getDefault().post(new ActionExecEvent(result, actionStatus));

        // Empty or null text ends here after reporting, leaving any teardown to the caller.
        // playType 1 takes the network-error path, which always exits; every other value speaks
        // the text and lets playText decide between multi-turn and exit.
        if (!TextUtils.isEmpty(playcontent)) {
            // 如果动作响应成功，就播放文案
            switch (playType) {
                case 1:
                    playNetworkError(playcontent);
                    break;
                default:
                    playText(result, playcontent, null, closeType);
                    break;
            }

        }
    }

    /**
     * The close decision is made only when playback completes:
     * VoiceManager.isKeepListening(result) chooses between posting a MultiTurnEvent carrying the
     * result and posting a RestartEvent and removing the view for the given presenter with
     * closeType; the caller in this class passes a null presenter.
     */
    public static void playText(ActionResult result, String content, final DidiVoiceViewPresenter presenter,
                                final int closeType) {
        logInfo("playText: " + content);
        VoiceManager.getInstance().updateSpeechText(content);

        VATtsText ttsText = new VATtsText(0, content, "", "");
        VATTsPlayer.getInstance().play(ttsText, new NavTtsStatusListener() {
            @Override
            public void onPlayComplete() {
                boolean keepListening = VoiceManager.getInstance().isKeepListening(result);
                if (keepListening) {
                    // 如果支持多轮的话，就切换到listening状态
                    MultiTurnEvent event = new MultiTurnEvent();
                    event.result = result;
                    EventBus.getDefault().post(event);
                } else {
                    logMessage("playText onPlayComplete");
                    // 如果动作不支持多轮的话，就直接退出
                    EventBus.getDefault().post(new RestartEvent());
                    VoiceManager.getInstance().removeVoiceViewFor(presenter, closeType);
                }
            }
        });
    }

    /**
     * Shows the fixed network hint while speaking the given text, then always restarts and closes
     * the view with close type 3 after playback, whatever the multi-turn setting.
     */
    public static void playNetworkError(String content) {
        logInfo("playTextNetException: " + content);
        VoiceManager.getInstance().updateHintText(NETWORK_ERROR_HINT);
        VATtsText ttsText = new VATtsText(0, content, "", "");
        VATTsPlayer.getInstance().play(ttsText, new NavTtsStatusListener() {
            @Override
            public void onPlayComplete() {
                logMessage("playText onPlayComplete");
                // 如果是网络错误的话，直接退出
                EventBus.getDefault().post(new RestartEvent());
                VoiceManager.getInstance().removeVoiceView(3);
            }
        });
    }

    /**
     * With empty text finishAction only reports, so this branch must restart and close the view
     * itself; otherwise closing waits for the completion callback in playText. For example, status
     * 2 with an empty actionFailTts reports status 2, then restarts immediately.
     */
    public static void playActionTts(ActionResult result, String sessionId, int actionStatus, String content) {
        if (TextUtils.isEmpty(content)) {
            logInfo("Error!!!,playcontent is null !! it is not a normal step");
            finishAction(result, sessionId, actionStatus, null, 0);

            EventBus.getDefault().post(new RestartEvent());
            VoiceManager.getInstance().removeVoiceView(3);
        } else {
            logInfo("playcontent =" + content);
            finishAction(result, sessionId, actionStatus, content, 0);
        }
    }
}
