/*
 * Holds the state of one microphone panel (status, streamed text, tip, volume level, progress,
 * question and reply) and pushes each change to the attached IDidiVoiceView when there is one, so
 * that bindView can replay the saved state onto a new view. Each show method sets the status,
 * stores its content, updates the view and notifies the registered DidiVoiceListener objects. A
 * multi-turn dialogue is tracked through actionResult and inMultiTurn, and finishMultiTurn ends it
 * by posting a MultiTurnFinishEvent. Audio focus is requested in the constructor and released in
 * removeView, which also detaches the view and unregisters the presenter from VoiceManager.
 */
package com.didi.map.sdk.assistant.ui;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.inner.MultiTurnFinishEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.ui.loading.LoadingViewAttachHelper;
import com.didi.map.sdk.assistant.util.AudioFocusUtil;
import com.didi.map.sdk.assistant.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 麦克view的展示presenter，需要记录该presenter所持有text、页面状态供恢复时使用
 * 由{@link #create}创建
 */
public class DidiVoiceViewPresenter {
    public static final String TAG = "DidiVoiceViewPresenter";
    /**
     * May be null; every update checks it first, so state is still recorded and can be replayed
     * later by bindView.
     */
    public IDidiVoiceView view;
    public float level;
    public String text;
    public String tip;
    public String sessionId;
    /**
     * Only values above zero are replayed when a view is rebound.
     */
    public int progress;

    // 标识展示麦克的入口
    public WakeScene wakeScene;

    /**
     * Set by setActionResult, which also turns inMultiTurn on; finishMultiTurn clears only the
     * flag, so the last result stays readable after the turn ends.
     */
    public ActionResult actionResult;
    public String reply;
    public String question;
    public final AudioFocusUtil audioFocus;

    /**
     * Listeners are called in the order they were added; addListener never adds null, but each
     * loop still skips null entries.
     */
    public ArrayList<DidiVoiceListener> listeners = new ArrayList<>();

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SHOWING = 1;
    public static final int STATUS_QUESTION = 2;
    public static final int STATUS_REPLY = 3;
    public static final int STATUS_ERROR = 4;

    public static final int MODE_TEXT = 1;
    public static final int MODE_VOICE = 2;
    public static final int MODE_MIXED = 3;
    public static final int MODE_CARD = 4;

    /**
     * The value bindView switches on: setText resets it to STATUS_IDLE, showView, showTip and
     * showTipOptional set STATUS_SHOWING, and each prompt method sets its own status.
     */
    public int status = STATUS_IDLE;

    public boolean inMultiTurn = false;
    /**
     * Only stop() sets this, and nothing in this class resets it.
     */
    public boolean stopped = false;
    /**
     * 创建一个presenter
     *
     * @param view     展示麦克的view
     */
    public DidiVoiceViewPresenter(Activity activity, IDidiVoiceView view, String sessionId, WakeScene wakeScene) {
        this.view = view;
        this.sessionId = sessionId;
        // The same two flag values are passed to releaseFocus in removeView; if getInstance
        // returns null, both the request and the release are skipped.
        this.audioFocus = AudioFocusUtil.getInstance(activity);
        if (this.audioFocus != null) {
            this.audioFocus.requestFocusWithFlag(4, 1);
        }
        this.wakeScene = wakeScene;
    }

    public static DidiVoiceViewPresenter create(Activity activity, IDidiVoiceView view, String sessionId) {
        // The wake scene is left null, so interruptForWake returns false here unless a multi-turn
        // dialogue is active.
        return new DidiVoiceViewPresenter(activity, view, sessionId, null);
    }

    public static DidiVoiceViewPresenter createWithScene(Activity activity, IDidiVoiceView view, String sessionId, WakeScene wakeScene) {
        return new DidiVoiceViewPresenter(activity, view, sessionId, wakeScene);
    }

    /**
     * 设置麦克视图实时文本
     *
     * @param text
     */
    public void setText(String text) {
        // Any text update drops the status back to STATUS_IDLE, even while the panel is showing.
        this.status = STATUS_IDLE;
        this.text = text;
        if (view != null) {
            // The view gets the formatted text, while the raw text is kept for replay.
            view.setText(Utils.formatText(text));
        }
    }

    /**
     * 音量发生变化时，回调该api
     *
     * @param level 音量
     */
    public void setLevel(float level) {
        this.level = level;
        if (view != null) {
            view.setLevel(level);
        }
    }

    /**
     * 添加一个麦克view的事件监听
     *
     * @param listener
     */
    public void addListener(DidiVoiceListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    /**
     * 恢复/绑定麦克页面
     *
     * @param view 麦克view
     */
    public void bindView(DidiVoiceView view) {
        NaviAssistantLogger.getInstance().log(TAG, "bindView mStatus=" + status);
        // The loading overlay is removed from the old view's parent before switching, so it is not
        // left behind on a view that is no longer driven.
        if (this.view != null) {
            LoadingViewAttachHelper.detach(this.view.getVoiceViewParent());
        }
        this.view = view;
        // Replays by status. For example, STATUS_QUESTION re-shows the question and the volume
        // level but not the streamed text or the tip.
        if (status == STATUS_IDLE) {
            this.setText(text);
        } else if (status == STATUS_SHOWING) {
            // setText resets the status to STATUS_IDLE, so showView must follow to restore
            // STATUS_SHOWING.
            this.setText(text);
            showView();
            if (!TextUtils.isEmpty(tip)) {
                showTip(tip);
            }
            if (progress > 0) {
                setProgress(progress);
            }
            setLevel(level);
        } else if (status == STATUS_QUESTION) {
            showQuestion(question);
            setLevel(level);
        } else if (status == STATUS_REPLY) {
            showResultPrompt(reply);
        } else if (status == STATUS_ERROR) {
            // The error branch reuses the reply field, because showErrorPrompt stores its message
            // there.
            showErrorPrompt(reply);
        }
    }

    public void finishMultiTurn() {
        inMultiTurn = false;
        // The event is posted every time, whether or not a multi-turn dialogue was active.
        EventBus.getDefault().post(new MultiTurnFinishEvent());
    }

    /**
     * 设置进度条
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (view != null)
            view.setProgress(progress);
    }

    public void setActionResult(ActionResult actionResult) {
        this.actionResult = actionResult;
        inMultiTurn = true;
    }

    public String getReply() {
        return reply;
    }

    public ActionResult getActionResult() {
        return actionResult;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public WakeScene getWakeScene() {
        return wakeScene;
    }

    public boolean isInMultiTurn() {
        // Both conditions are needed, because actionResult survives finishMultiTurn.
        return actionResult != null && inMultiTurn;
    }

    public boolean isTrafficReportRequest() {
        // True only during a multi-turn dialogue whose action equals the traffic-report position
        // request literal.
        return isInMultiTurn() && actionResult != null && TextUtils.equals(actionResult.action, "traffic_report_request_position");
    }


    /**
     * Picks the tip text: the multi-turn result's keepListenTip, else the wake scene's listening
     * text, else an empty string with a false return. The tip and the panel are shown in every
     * case. For example, with NAVI_YAW and no wake-scene presenter, the tip becomes the scene's
     * fallback text and the method returns true.
     */
    public boolean interruptForWake() {
        log("interupt wake up isInMultiTurnDialogue");

        boolean tip = true;
        String content = "";
        if (isInMultiTurn()) {
            content = getActionResult().keepListenTip;
        } else {
            if (wakeScene != null) {
                content = wakeScene.getListeningContents();
            } else
                tip = false;
        }
        showTip(content);
        showView();
        return tip;
    }

    public boolean isStopped() {
        return stopped;
    }

    public final void log(String log) {
        NaviAssistantLogger.getInstance().log(TAG, log);
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Order matters: the multi-turn state is finished first, then listeners get onRemove while the
     * view is still set, then the view is detached, focus is released and the presenter is
     * unregistered. The view field itself is not cleared.
     */
    public void removeView(int closeCause) {
        log("remove didi voice view and clear multi turn data");
        finishMultiTurn();
        if (listeners != null && listeners.size() > 0) {
            for (DidiVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onRemove(view, closeCause);
                }
            }
        }
        if (view != null)
            DidiVoiceViewAttachHelper.detachDidiVoiceView(view.getVoiceViewParent());
        if (audioFocus != null)
            audioFocus.releaseFocus(4, 1);
        VoiceManager.getInstance().removeDidiVoicePresenter(this);
    }

    public void postRemoveView(final int closeCause) {
        // On the main thread removal runs at once; otherwise it is posted to the view's handler,
        // and if there is no view or handler nothing is removed.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            removeView(closeCause);
        } else {
            if (view != null && view.getHandler() != null) {
                view.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(closeCause);
                    }
                });
            }
        }
    }

    /**
     * Marks the panel as recording and notifies listeners through onShowView.
     */
    public void showView() {
        this.status = STATUS_SHOWING;
        if (view != null) {
            view.showView();
        }
        if (listeners != null && listeners.size() > 0) {
            for (DidiVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onShowView(view);
                }
            }
        }
    }

    /**
     * The reply is only stored here, because view.showResultPrompt takes no argument; listeners
     * get onShowPrompt.
     */
    public void showResultPrompt(@Nullable String reply) {
        this.reply = reply;
        this.status = STATUS_REPLY;
        if (view != null) {
            view.showResultPrompt();
        }
        if (listeners != null && listeners.size() > 0) {
            for (DidiVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onShowPrompt(view);
                }
            }
        }
    }

    /**
     * Shares the reply field and the onShowPrompt callback with the result prompt; only the status
     * and the view call differ.
     */
    public void showErrorPrompt(String reply) {
        this.reply = reply;
        this.status = STATUS_ERROR;
        if (view != null) {
            view.showErrorPrompt(reply);
        }
        if (listeners != null && listeners.size() > 0) {
            for (DidiVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onShowPrompt(view);
                }
            }
        }
    }

    /**
     * Stores the question for replay and notifies listeners through onShowQuestion.
     */
    public void showQuestion(String question) {
        this.status = STATUS_QUESTION;
        this.question = question;
        if (view != null) {
            view.showQuestion(question);
        }
        if (listeners != null && listeners.size() > 0) {
            for (DidiVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onShowQuestion(view);
                }
            }
        }
    }

    /**
     * Unlike the other show methods, this notifies no listeners.
     */
    public void showTip(String tip) {
        this.status = STATUS_SHOWING;
        this.tip = tip;
        if (view != null) {
            view.showTip(tip);
        }
    }

    /**
     * bindView replays the stored tip through plain showTip, so the echo flag is not restored on a
     * rebound view.
     */
    public void showTipOptional(String tip, boolean echo) {
        this.status = STATUS_SHOWING;
        this.tip = tip;
        if (view != null) {
            view.showTipOptional(tip, echo);
        }
    }

    /**
     * Callbacks fired by the presenter after it updates the view; the view passed may be null when
     * none is attached.
     */
    public interface DidiVoiceListener {

        // 显示结果提问
        void onShowQuestion(IDidiVoiceView view);

        // 显示结果提示
        void onShowPrompt(IDidiVoiceView view);

        void onRemove(IDidiVoiceView view, int closeCause);

        // 显示录音状态
        void onShowView(IDidiVoiceView voiceView);

    }

}
