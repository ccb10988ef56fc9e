/*
 * Contract for an assistant presenter whose lifecycle, view display, listening state and bundle
 * handling a host drives, together with the parameters it receives at init. InitParamsBuilder
 * collects a container, host callback, action executor and enabled flag through chained setters,
 * and build() copies them into the InitParams passed to init. Keyboard support is optional: the
 * default methods report no visible keyboard and ignore listeners unless an implementation
 * overrides them.
 */
package com.didi.map.sdk.assistant.orangeproxy;

import android.os.Bundle;
import android.view.ViewGroup;

public interface IOrangeAssistantPresenterProxy {

    void init(InitParams initParams);

    boolean isActive();

    void showView();

    void hideView();

    boolean handleBundle(Bundle findRoute5);

    void onShow();

    void onResume();

    void onPause();

    void onDestroy();

    boolean isRecording();

    void startListening();

    void stopListening();

    int getStatus();

    /**
     * Implementations without keyboard support need not override this, since it reports that no
     * keyboard is shown.
     */
    default boolean isKeyboardVisible() {
        return false;
    }

    /**
     * The default drops the listener; only an overriding implementation keeps or notifies it.
     */
    default void addKeyboardListener(IAssistantKeyboardListener listener) {
    }

    class InitParamsBuilder {
        public ViewGroup container;
        public HostCallBackProxy hostCallBack;
        public IActionExecutorWithResultProxy actionExecutor;
        /**
         * Starts as true, so a builder that never calls setEnabled yields enabled params.
         */
        public boolean enabled = true;

        public static InitParamsBuilder create() {
            return new InitParamsBuilder();
        }

        public InitParamsBuilder setActionExecutor(IActionExecutorWithResultProxy actionExecutor) {
            this.actionExecutor = actionExecutor;
            return this;
        }

        /**
         * Copies the current field values; reassigning builder fields afterwards does not change
         * an InitParams that was already built.
         */
        public InitParams build() {
            return new InitParams(container, hostCallBack, actionExecutor, enabled);
        }

        public InitParamsBuilder setContainer(ViewGroup voiceAssistantContainer) {
            this.container = voiceAssistantContainer;
            return this;
        }

        public InitParamsBuilder setHostCallBack(HostCallBackProxy hostCallBack) {
            this.hostCallBack = hostCallBack;
            return this;
        }

        public InitParamsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    class InitParams {

        public ViewGroup container;

        public HostCallBackProxy hostCallBack;

        public IActionExecutorWithResultProxy actionExecutor;

        public boolean enabled;

        public InitParams(ViewGroup voiceAssistantContainer, HostCallBackProxy hostCallBack,
                          IActionExecutorWithResultProxy actionExecutor, boolean enabled) {
            this.container = voiceAssistantContainer;
            this.hostCallBack = hostCallBack;
            this.actionExecutor = actionExecutor;
            this.enabled = enabled;
        }

        public IActionExecutorWithResultProxy getActionExecutor() {
            return actionExecutor;
        }

        public HostCallBackProxy getHostCallBack() {
            return hostCallBack;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public ViewGroup getContainer() {
            return container;
        }

        /**
         * Leaves out the enabled flag, so two params that differ only in that flag print the same.
         */
        @Override
        public String toString() {
            return "InitParams{" +
                    "voiceAssistantContainer=" + container +
                    ", hostCallBack=" + hostCallBack +
                    ", actionExecutorWithResultProxy=" + actionExecutor +
                    '}';
        }
    }
}
