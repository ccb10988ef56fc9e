package com.didi.map.sdk.assistant.orange;

/**
 * 键盘相关的Presenter
 */
public interface IKeyboardPresenter extends IOrangeAssistantPresenter {

    /**
     * 键盘是否可见
     */
    boolean isKeyboardVisible();

}
