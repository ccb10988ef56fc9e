/*
 * Shows a loading view on the voice view's parent while a question is being shown and removes it
 * when a prompt appears or the view is removed; null views are ignored and onShowView does
 * nothing.
 */
package com.didi.map.sdk.assistant.orange;

import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.sdk.assistant.ui.loading.LoadingViewAttachHelper;

/**
 * 简单的Voice实现
 */
public class SimpleDidiVoiceListener implements DidiVoiceViewPresenter.DidiVoiceListener {
    @Override
    public void onShowQuestion(IDidiVoiceView view) {
        if (null != view) {
            LoadingViewAttachHelper.attach(view.getVoiceViewParent());
        }
    }

    @Override
    public void onShowView(IDidiVoiceView view) {

    }

    @Override
    public void onShowPrompt(IDidiVoiceView view) {
        if (null != view) {
            LoadingViewAttachHelper.detach(view.getVoiceViewParent());
        }
    }

    @Override
    public void onRemove(IDidiVoiceView view, int type) {
        if (null != view) {
            LoadingViewAttachHelper.detach(view.getVoiceViewParent());
        }
    }
}
