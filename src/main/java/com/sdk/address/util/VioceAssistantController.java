/*
 * Wraps a voice-assistant presenter for an address page. The constructor creates the presenter
 * only when the current language is "zh-CN" and PoiSelectApollo.isVoiceAssistantEnabled() is true.
 * Otherwise it keeps any supplied keyboard listener and drives it with status codes instead.
 * createAssistant then initialises the presenter with a container and two callbacks: one forwards
 * status changes to statusChangedListener, the other turns "sug_func_start" actions into a query
 * for userSpeakedListener. The lifecycle methods forward to the presenter when it exists, and
 * otherwise update the keyboard listener or do nothing.
 */
package com.sdk.address.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.didi.map.sdk.assistant.orangeproxy.ActionExecResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.ActionResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.HostCallBackProxy;
import com.didi.map.sdk.assistant.orangeproxy.IActionExecutorWithResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.IAssistantKeyboardListener;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeAssistantPresenterProxy;
import com.didi.map.sdk.assistant.orangeproxy.OrangeFactoryProxy;
import com.didi.map.sdk.assistant.orangeproxy.bean.SugFuncStartProxy;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.google.gson.Gson;
import com.sdk.address.R;
import com.sdk.poibase.PoiBaseBamaiLog;

/**
 * 语音助手管理
 */
public class VioceAssistantController {
    public static final String TAG = "VioceAssistantController";
    /**
     * Action name matched in the executor; its action_Property JSON is parsed into
     * SugFuncStartProxy.
     */
    public static final String SUG_FUNC_START_ACTION = "sug_func_start";
    public interface OnUserSpeaked {
        void onUserSpeaked(String sug_query);
    }

    public interface OnAssistantStatusChanged {
        void onStatusChanged();
    }

    /**
     * Stays null for non-zh-CN languages, when the switch is off, or when the factory returns
     * null, so every method checks it first.
     */
    public IOrangeAssistantPresenterProxy presenter;
    public OnUserSpeaked userSpeakedListener;
    public OnAssistantStatusChanged statusChangedListener;

    /**
     * 键盘监听
     */
    public IAssistantKeyboardListener keyboardListener = null;

    /**
     * Passes no keyboard listener, so a created presenter gets the default float-view bundle
     * instead.
     */
    public VioceAssistantController(Activity hostActivity,String entrance_source) {
        this(hostActivity,entrance_source,null);
    }

    public VioceAssistantController(Activity hostActivity, String entrance_source,IAssistantKeyboardListener listener) {
        // Nothing assistant-related is set up outside zh-CN: presenter and keyboardListener stay
        // null and the later methods only log or do nothing.
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")){
            Bundle assistantParams = new Bundle();
            assistantParams.putString("param_caller", "psnger_rec");
            if (PoiSelectApollo.isVoiceAssistantEnabled()) {
                presenter = OrangeFactoryProxy.createPresenter(hostActivity, "direc_page", assistantParams);
            } else {
                // With the switch off, the listener is kept and immediately given status 400, the
                // same value showAssistant sends in this mode.
                if (listener != null){
                    listener.setStatus(400);
                    keyboardListener = listener;
                }
            }
            //handleBundle
            if (null != presenter) {
                // The listener and the float-view bundle are alternatives: with a listener the
                // presenter reports keyboard state to it, without one it gets the entrance text
                // and view type.
                if (listener != null){
                    presenter.addKeyboardListener(listener);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("float_view_text", hostActivity.getString(R.string.rec_vioce_assistant_entrance_text));
                    bundle.putString("float_view_type", "ONLINE_CAR_HAILING_PASSENGER");
                    presenter.handleBundle(bundle);
                }
            }
        }
        PoiBaseBamaiLog.log(TAG, "entrance_source==" + entrance_source + "---LANG==" + LocaleCodeHolder.getInstance().getCurrentLang() + "——————assistantOrangePresenter!= null  " + (presenter != null));
    }

    /**
     *
     * @param assistantContainer 语音助手view的父容器
     */
    public void createAssistant(ViewGroup assistantContainer) {
        if (presenter != null) {
            final Gson gson = new Gson();
            PoiBaseBamaiLog.log(TAG, "————————————assistantCreate————————————");
            // The builder collects the container, the disabled flag, the host callback and the
            // action executor; init at the end must see the finished builder.
            IOrangeAssistantPresenterProxy.InitParamsBuilder builder = IOrangeAssistantPresenterProxy.InitParamsBuilder.create().setContainer(assistantContainer).setEnabled(false).setHostCallBack(new HostCallBackProxy() {
                @Override
                public void onStatusChanged() {
                    super.onStatusChanged();
                    // Posted: the first status comes while init runs, before the page, once
                    // createAssistant returns, sets its listener.
                    assistantContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            statusChangedListener.onStatusChanged();
                        }
                    });
                }
            }).setActionExecutor(new IActionExecutorWithResultProxy() {

                @Override
                public ActionExecResultProxy execute(ActionResultProxy actionResultProxy) {
                    PoiBaseBamaiLog.log(TAG, "actionResultProxy == null  " + (actionResultProxy == null) + "  actionResultProxy.action == null  " + TextUtils.isEmpty(actionResultProxy.action));
                    // An empty or null action yields null rather than a result object.
                    if (TextUtils.isEmpty((actionResultProxy.action))){
                        return null;
                    }
                    ActionExecResultProxy resultProxy = new ActionExecResultProxy();
                    switch (actionResultProxy.action){
                        // resultCode 0 is set before parsing. For example, action_Property
                        // {"sug_query":"airport"} ends in onUserSpeaked("airport").
                        case SUG_FUNC_START_ACTION:{
                            resultProxy.resultCode = 0;
                            SugFuncStartProxy sugFuncStart = gson.fromJson(actionResultProxy.action_Property,SugFuncStartProxy.class);
                            PoiBaseBamaiLog.log(TAG, "sugFuncStart.sug_query = " +sugFuncStart.sug_query);
                            userSpeakedListener.onUserSpeaked(sugFuncStart.sug_query);
                            break;
                        }
                        // Any other action still returns a result object, with resultCode left at
                        // its default.
                        default:
                            break;
                    }
                    return resultProxy;
                }
            });
            // Only after init do the host callback and executor start receiving events, so both
            // listeners are expected to be set by the page around this call.
            presenter.init(builder.build());
        }
    }

    public void destroyAssistant(){
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————assistantDestory————————————");
            presenter.onDestroy();
        }
        // Cleared even when no presenter existed, so later hide/show calls stop updating the
        // keyboard listener.
        keyboardListener = null;
    }

    public void pauseAssistant(){
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————assistantPause————————————");
            presenter.onPause();
        }
    }

    public void resumeAssistant(){
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————assistantResume————————————");
            presenter.onResume();
        }
    }

    /**
     * With a presenter this starts listening. Without one, the keyboard listener gets status 200,
     * the counterpart of the 400 sent by showAssistant.
     */
    public void hideAssistant(){
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————hideAssistant————————————");
            presenter.startListening();
        } else {
            if (keyboardListener != null) {
                keyboardListener.setStatus(200);
            }
        }
    }
    /**
     * Only hides the presenter's view; unlike hide/show there is no keyboard-listener fallback.
     */
    public void quitAssistantView(){
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————quitAssistanView————————————");
            presenter.hideView();
        }
    }
    public void setStatusChangedListener(OnAssistantStatusChanged statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
    }

    public void setUserSpeakedListener(OnUserSpeaked userSpeakedListener) {
        this.userSpeakedListener = userSpeakedListener;
    }

    /**
     * With a presenter this calls onShow. Without one, the keyboard listener is set back to 400,
     * the same status the constructor gives it.
     */
    public void showAssistant() {
        if (presenter != null) {
            PoiBaseBamaiLog.log(TAG, "————————————showAssistant————————————");
            presenter.onShow();
        } else {
            if (keyboardListener != null) {
                keyboardListener.setStatus(400);
            }
        }
    }
}
