/*
 * Presenter contract for the voice assistant on one page: the host creates it, passes an
 * InitParams to init, attaches a view, then forwards lifecycle calls and requests such as
 * handleIntent, refresh, reset and clear. InitParams is built with the nested builder, whose
 * fields start null except keepListen, which starts true, so a caller that never calls
 * setKeepListen gets multi-turn listening.
 */
package com.didi.map.sdk.assistant.orange;

import android.os.Bundle;
import android.view.ViewGroup;

import com.didi.map.sdk.assistant.nav.IActionExecutorWithResult;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * 多语音助手业务抽象,不同场景下不同事情
 */
public interface IOrangeAssistantPresenter {

    int getStyle();

    /** 当生命周期发生变化时,通知样式层做出变化 */
    void onShow();

    void onPause();

    void onResume();

    void onDestroy();

    void init(InitParams initParams);

    void attachView(IAssistantOrangeView assistantView);

    /**
     * 处理语音的主要方法---业务层调用开始识别语音助手
     * 返回 true 标识自己处理了，则不打开语音助手
     * 子接口可以有更精准的判断
     */
    boolean handleIntent(Bundle bundle);

    /** 底图发生变化时，内部通知presenter状态 */
    void refresh();

    /** 当底图发生变化时重制 */
    void reset();

    /**
     * 不可见
     */
    void onHide();

    boolean isInitFinished();

    /**
     * 清理语音交互,等同于退出语音
     */
    void clear();

    void showPoi(RpcPoiBaseInfo pageParams);

    /**
     * 设置目的地
     */
    void setPoiInfo(RpcPoiBaseInfo destPoiInfo);

    /**
     * Mutable collector for InitParams; each setter returns the same builder so calls chain, and
     * setters may be called in any order or skipped.
     */
    class InitParamsBuilder {
        public ViewGroup voiceAssistantContainer;
        public HostCallBack hostCallBack;
        public IActionExecutorWithResult executor;
        public boolean keepListen = true;

        public static InitParamsBuilder create() {
            return new InitParamsBuilder();
        }

        public InitParamsBuilder setVoiceAssistantContainer(ViewGroup container) {
            voiceAssistantContainer = container;
            return this;
        }

        public InitParamsBuilder setHostCallBack(HostCallBack callBack) {
            hostCallBack = callBack;
            return this;
        }

        public InitParamsBuilder setExecutor(IActionExecutorWithResult executor) {
            this.executor = executor;
            return this;
        }

        /**
         * 是否支持多轮
         */
        public InitParamsBuilder setKeepListen(boolean keepListen) {
            this.keepListen = keepListen;
            return this;
        }

        /**
         * Copies the current field values into a new InitParams through the four-argument
         * constructor, so later setter calls on this builder do not change an InitParams already
         * built.
         */
        public InitParams build() {
            return new InitParams(voiceAssistantContainer, hostCallBack, executor, keepListen);
        }
    }

    class InitParams {
        public ViewGroup voiceAssistantContainer;
        public HostCallBack hostCallBack;
        public IActionExecutorWithResult executor;
        /**
         * Stays true when the three-argument constructor is used, because that constructor leaves
         * this field at its initializer.
         */
        public boolean keepListen = true;

        public InitParams(ViewGroup container, HostCallBack callBack,
                           IActionExecutorWithResult executor) {
            voiceAssistantContainer = container;
            hostCallBack = callBack;
            this.executor = executor;
        }

        public InitParams(ViewGroup container, HostCallBack callBack,
                           IActionExecutorWithResult executor, boolean keepListen) {
            voiceAssistantContainer = container;
            hostCallBack = callBack;
            this.executor = executor;
            this.keepListen = keepListen;
        }

        public IActionExecutorWithResult getExecutor() {
            return executor;
        }

        public HostCallBack getHostCallBack() {
            return hostCallBack;
        }

        public boolean isKeepListen() {
            return keepListen;
        }

        public ViewGroup getVoiceAssistantContainer() {
            return voiceAssistantContainer;
        }

        /**
         * Prints the container, callback and executor; keepListen is not part of the output.
         */
        @Override
        public String toString() {
            return "InitParams{" +
                    "voiceAssistantContainer=" + voiceAssistantContainer +
                    ", hostCallBack=" + hostCallBack +
                    ", executor=" + executor +
                    "}";
        }
    }
}
