/*
 * Contract for the microphone view driven by DidiVoiceViewPresenter: display calls for each panel
 * state, a parent ViewGroup used when detaching, and a Handler used to post removal from other
 * threads.
 */
package com.didi.map.sdk.assistant.ui;

import android.os.Handler;
import android.view.ViewGroup;

/**
 * 麦克view
 */
public interface IDidiVoiceView {

    /**
     * 显示默认提示
     */
    void showTip(String tip);

    void showTipOptional(String tip, boolean echo);

    //文字流
    void setText(String text);

    // 音量
    void setLevel(float level);

    void showQuestion(String question);

    void showView();

    void showResultPrompt();

    void showErrorPrompt(String reply);

    void release();

    void setProgress(int progress);

    DidiVoiceViewPresenter getPresenter();

    ViewGroup getVoiceViewParent();

    void setPresenter(DidiVoiceViewPresenter presenter);

    Handler getHandler();

}
