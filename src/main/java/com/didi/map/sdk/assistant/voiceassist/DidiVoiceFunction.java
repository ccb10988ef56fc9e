/*
 * Receives speech-assistant events and turns them into assistManager state changes and view
 * callbacks. When listening starts, a countdown timer runs for either the wake scene's duration or
 * timeoutSeconds, and it reports remaining seconds only after countdownSeconds have passed.
 * Partial results refresh the tip text and are stored on the timer. A final result is parsed with
 * Gson, and its first candidate is sent to requestAction. If the timer finishes with no partial
 * text, the assistant is stopped and timeoutRunnable fires one second later, reaching onError(-1).
 * onError maps codes to messages for executeException; it handles 1001 and 5001 separately and
 * returns early for them.
 */
package com.didi.map.sdk.assistant.voiceassist;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.IUpdateVoiceViewCallback;
import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.RestartEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.asr.ASRResult;
import com.didi.map.sdk.assistant.state.State;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音智能助手回调
 */
public class DidiVoiceFunction extends DefaultVoiceFunction {

    public final static String TAG = "DidiVoiceFunction";
    // 默认超时15s
    public int timeoutSeconds = 15;
    // 默认录音经过多少秒后开始显示倒计时
    public int countdownSeconds = 10;
    public static final int TIMEOUT_ERROR_CODE = -1;
    public SoundRecordCountDownTimer countDownTimer;
    public Handler handler;
    /**
     * This goes through onError with code -1, which falls to the default branch, so
     * executeException gets -1 and "好像出问题了，请重试".
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onError(TIMEOUT_ERROR_CODE);
        }
    };

    public DidiVoiceFunction(NaviAssistManager assistManager, IUpdateVoiceViewCallback callback) {
        super(assistManager, callback);
        // The handler is bound to the constructing thread's Looper, so the object must be built on
        // a thread that has one; otherwise Looper.myLooper() is null and the Handler constructor
        // throws.
        handler = new Handler(Looper.myLooper());
        IToggle toggle = Apollo.getToggle("map_navi_hmi_didi_assistant");
        // When the toggle is off, the defaults of 15 s timeout and 10 s countdown start remain.
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            timeoutSeconds = experiment.getParam("input_text_timeout", 15);
            countdownSeconds = experiment.getParam("input_text_timeout_countdown", 10);
        }
    }

    @Override
    public void onWakeUp() {
        if (assistManager != null) {
            if (callback != null) {
                NaviAssistantLogger.getInstance().log(TAG, "onWakeUp");
                callback.onWakeUp(false, assistManager.hintSoundCallback);
            }
            assistManager.setState(State.READYTOLISTEN);
        }
    }

    @Override
    public void onRecordEnd() {
        NaviAssistantLogger.getInstance().log(TAG, "onRecordEnd");
    }

    @Override
    public void onReadyToListen() {
        if (assistManager != null) {
            if (callback != null) {
                NaviAssistantLogger.getInstance().log(TAG, "onReadyToListen Countdown timer start");
                callback.onReadyToListen();
                // The timer is created only when none exists. Result, error and cancel paths set
                // it to null, so the next listening session reads the scene duration again.
                if (countDownTimer == null) {
                    long sceneDuration = VoiceManager.getInstance().getWakeSceneDuration();
                    // A non-positive scene duration falls back to timeoutSeconds. For example, the
                    // default 15 gives a 15000 ms timer that ticks every 1000 ms; a positive
                    // duration is used directly as milliseconds.
                    if (sceneDuration <= 0) {
                        countDownTimer = new SoundRecordCountDownTimer(timeoutSeconds * 1000, 1000);
                    } else {
                        countDownTimer = new SoundRecordCountDownTimer(sceneDuration, 1000);
                    }
                }
                // Calling start on a reused timer restarts it from its full duration.
                countDownTimer.start();
            }
            assistManager.setState(State.LISTENING);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (this.callback != null) {
            this.callback.setLevel(volume);
        }
    }

    @Override
    public void onRecordResult(Object data) {
        if (assistManager != null) {
            // A null result triggers a restart broadcast and removes voice view 4 instead of
            // showing anything.
            if (data == null) {
                // 无识别结果，语音助手重启
                EventBus.getDefault().post(new RestartEvent());
                VoiceManager.getInstance().removeVoiceView(4);
                return;
            }
            if (this.callback != null) {
                if (this.countDownTimer != null) {
                    countDownTimer.cancel();
                    this.countDownTimer = null;
                }
                // Clears a pending timeout so that a result arriving within a second of the timer
                // finishing does not also report error -1.
                handler.removeCallbacks(timeoutRunnable);
                Gson gson = new Gson();
                ASRResult result = null;
                // If parsing fails, result stays null and flow falls into the restart branch
                // below.
                try {
                    result = gson.fromJson(data.toString(), ASRResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first n-best candidate is used; an empty or missing list is treated
                // like no result.
                if (result != null && result.content != null && !CollectionUtil.isEmpty(result.content.nbest)) {
                    assistManager.setState(State.SENTTEXT);
                    String text = result.content.nbest.get(0);
                    // The sid is empty when the result carries no asr_param.
                    String sid = result.asr_param != null ? result.asr_param.sid : "";
                    this.callback.onThinking(text, sid);
                    NaviAssistantLogger.getInstance().log(TAG, "onRecordResult, text: " + text);
                    assistManager.requestAction(text, result.content.backend);
                } else {
                    EventBus.getDefault().post(new RestartEvent());
                    VoiceManager.getInstance().removeVoiceView(4);
                }
            }
        }
    }

    @Override
    public void onRecordResultJustText(String recognitionResult) {
        if (assistManager != null && callback != null) {
            if (this.countDownTimer != null) {
                countDownTimer.cancel();
                this.countDownTimer = null;
            }
            handler.removeCallbacks(timeoutRunnable);
            // Empty or null text restarts through assistManager directly rather than posting a
            // RestartEvent.
            if (!TextUtils.isEmpty(recognitionResult)) {
                assistManager.setState(State.SENTTEXT);
                this.callback.onThinking(recognitionResult, "");
                NaviAssistantLogger.getInstance().log(TAG, "onRecordResultJustText, text: " + recognitionResult);
                assistManager.requestAction(recognitionResult, null);
            } else {
                NaviAssistantLogger.getInstance().log(TAG, "onRecordResultJustText, restart");
                assistManager.restartVoiceAssistant();
            }
        }
    }

    @Override
    public void onRecordPartialResult(Object data) {
        if (data != null && callback != null) {
            // Any partial payload cancels a pending timeout, even one that yields no text.
            handler.removeCallbacks(timeoutRunnable);
            Gson gson = new Gson();
            ASRResult result = gson.fromJson(data.toString(), ASRResult.class);
            if (result != null && result.content != null && !CollectionUtil.isEmpty(result.content.nbest)) {
                if (assistManager != null) {
                    assistManager.setState(State.LISTENING);
                }
                String text = result.content.nbest.get(0);
                NaviAssistantLogger.getInstance().log(TAG, "onRecordPartialResult, text: " + text);
                // Storing the text on the timer makes onFinish skip the delayed timeout error for
                // this session.
                if (this.countDownTimer != null) {
                    this.countDownTimer.setPartialText(text);
                }
                this.callback.onTip(text);
            }
        }
    }

    /**
     * Same effect as stopCountdown; only the log message differs.
     */
    public void cancelCountdown() {
        if (this.countDownTimer != null) {
            NaviAssistantLogger.getInstance().log(TAG, "Countdown timer cancelVoiceAssistant");
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void stopCountdown() {
        if (this.countDownTimer != null) {
            NaviAssistantLogger.getInstance().log(TAG, "Countdown timer stopVoiceAssistant");
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onError(int errorCode) {
        // The timer and pending timeout are cleared first so neither can report a second error
        // after this one.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        handler.removeCallbacks(timeoutRunnable);
        // Codes 4002 and 3005 keep this default message because their branches do not replace it.
        String message = "小滴没有听清，下次试试大点声音";
        switch (errorCode) {
            // For permission denial the view is told directly, and executeException is never
            // reached.
            case 1001:
                if (this.callback != null) {
                    // 录音权限被禁用
                    NaviAssistantLogger.getInstance().log(TAG, "Speech_Record_Permission: forbidden 1001");
                    this.callback.onAudioForbidden(true);
                }
                return;
            case 4002:
                // 静默时间超时，voice activity detect
                NaviAssistantLogger.getInstance().log(TAG, "Speech_Vad_No_Speech: 4002");
                break;
            // Code 5001 is only logged and is never passed to executeException.
            case 5001:
                NaviAssistantLogger.getInstance().log(TAG, "onError default: " + errorCode);
                return;
            case 2001:
                // 网络无法连接
                NaviAssistantLogger.getInstance().log(TAG, "Speech_Connect_NetWork: 2001");
                // 无法连接到网络，请检查网络状态哦
                message = "无法连接到网络，请检查网络状态哦";
                break;
            case 2002:
                // 网络返回超时
                NaviAssistantLogger.getInstance().log(TAG, "Speech_NetWork_End_OF_Timeout: 2002");
                // 无法连接到网络，请检查网络状态哦
                message = "无法连接到网络，请检查网络状态哦";
                break;
            case 3001:
                // 参数错误
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_Params: 3001");
                message = "好像出问题了，请重试";
                break;
            case 3002:
                // 引擎识别异常
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_Recognition: 3002");
                message = "抱歉小滴没听懂，我会努力学习的";
                break;
            case 3003:
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_NO_Find: 3003");
                message = "抱歉小滴没听懂，我会努力学习的";
                break;
            case 3004:
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_AppName: 3004");
                message = "好像出问题了，请重试";
                break;
            case 3007:
                // 未知错误
                NaviAssistantLogger.getInstance().log(TAG, "Speech_Asr_Server_UnKnow: 3007");
                message = "无法连接到网络，请检查网络状态哦";
                break;
            case 3006:
                // 音频过长
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_Voice_Long: 3006");
                message = "信息太多啦，下次试试直接告诉小滴你要去哪里";
                break;
            case 3005:
                // 音频数据错误
                NaviAssistantLogger.getInstance().log(TAG, "Speech_ASR_Server_Pcm: 3005");
                break;
            default:
                NaviAssistantLogger.getInstance().log(TAG, "onError default: " + errorCode);
                message = "好像出问题了，请重试";
                break;
        }
        if (assistManager != null) {
            assistManager.executeException(errorCode, message);
        }
    }

    /**
     * Counts down one listening session. totalMillis stores the initial duration so onTick can
     * work out the elapsed time.
     */
    public class SoundRecordCountDownTimer extends CountDownTimer {
        public long totalMillis;
        public String partialText;

        public SoundRecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.totalMillis = millisInFuture;
        }

        public void setPartialText(String partialText) {
            this.partialText = partialText;
        }

        @Override
        public void onFinish() {
            // Stops the assistant whenever time runs out, but reports a timeout only if no partial
            // text arrived.
            if (assistManager != null) {
                NaviAssistantLogger.getInstance().log(TAG, "Countdown timer finish");
                assistManager.stopVoiceAssistant();

                if (TextUtils.isEmpty(partialText)) {
                    // The one-second delay leaves room for a late final result to remove the
                    // runnable before it fires.
                    getHandler(DidiVoiceFunction.this).postDelayed(timeoutRunnable, 1000);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (callback != null) {
                // The long division runs before the 0.5 is added, so the cast truncates. For
                // example, 4999 ms gives 4.
                int second = (int) (millisUntilFinished / 1000 + 0.5);
                NaviAssistantLogger.getInstance().log(TAG, "Countdown timer ontick: " + millisUntilFinished + "s");
                // With a 15000 ms total and countdownSeconds 10, progress begins once remaining
                // time is at most 5000 ms. At 4999 ms, elapsed is 10001 ≥ 10000, so onProgress(4)
                // is called.
                if (totalMillis - millisUntilFinished >= getCountdownSeconds(DidiVoiceFunction.this) * 1000) {
                    callback.onProgress(second);
                }
            }
        }
    }

    /**
     * A static accessor the inner timer uses to read its outer instance's countdownSeconds.
     */
    public static int getCountdownSeconds(DidiVoiceFunction function) {
        return function.countdownSeconds;
    }

    /**
     * A static accessor the inner timer uses to post timeoutRunnable on the outer instance's
     * handler.
     */
    public static Handler getHandler(DidiVoiceFunction function) {
        return function.handler;
    }
}
