/*
 * Owns the three parts found inside the panel view and shows one of them at a time. Quick reply
 * and function events go straight to the shared callback. The custom part's back action first
 * notifies the callback and then switches back to the function grid. hide only hides the outer
 * panel, so each part keeps its data until the next show call.
 */
package com.didi.beatles.im.views.bottombar.contain;

import android.view.View;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.action.IMActionItem;

import java.util.List;

/**
 * 下方面板: the panel under the input row. It shows one part at a time: the quick replies, the
 * function grid, or a custom view an action returned; all events go to one IMBtmContainCallback.
 */
public class IMBtmContainPanel {
    private final View panelView;
    private final View msgView;
    private final View funcView;
    private final View customView;
    private final IMBtmContainMsg msg;
    private final IMBtmContainFunc func;
    private final IMBtmContainCustom custom;

    public IMBtmContainPanel(View panelView, final IMBtmContainCallback callback) {
        this.panelView = panelView;
        msgView = panelView.findViewById(R.id.im_btm_msg_list);
        funcView = panelView.findViewById(R.id.im_btm_func_list);
        customView = panelView.findViewById(R.id.im_btm_cus);
        msg = new IMBtmContainMsg(msgView);
        func = new IMBtmContainFunc(funcView);
        custom = new IMBtmContainCustom(customView);
        msg.setCallback(callback);
        func.setCallback(callback);
        custom.setCallback(new IMBtmContainCustom.Callback() {
            @Override
            public void backToFunc() {
                callback.backToFunc();
                show(funcView);
            }
        });
    }

    /**
     * Makes the panel visible and exactly the given part visible; a view that is none of the three
     * would hide all parts under a visible panel.
     */
    private void show(View part) {
        panelView.setVisibility(View.VISIBLE);
        msgView.setVisibility(part == msgView ? View.VISIBLE : View.GONE);
        funcView.setVisibility(part == funcView ? View.VISIBLE : View.GONE);
        customView.setVisibility(part == customView ? View.VISIBLE : View.GONE);
    }

    public void showQuickMessages(List<String> list) {
        msg.updateData(list);
        show(msgView);
    }

    public void showFunc(List<IMActionItem> systemList) {
        func.updateSystemData(systemList);
        show(funcView);
    }

    public void showCustomView(View view, boolean showBackView) {
        custom.updateCustomView(view, showBackView);
        show(customView);
    }

    /**
     * Reflects only the outer panel, not which part is showing.
     */
    public boolean isShown() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    /**
     * Each part gets release in turn, so none keeps the callback.
     */
    public void release() {
        msg.release();
        func.release();
        custom.release();
    }
}
