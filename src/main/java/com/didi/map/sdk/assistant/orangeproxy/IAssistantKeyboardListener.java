/*
 * Listener that receives status changes and the presenter it is bound to.
 */
package com.didi.map.sdk.assistant.orangeproxy;

public interface IAssistantKeyboardListener {
    void setStatus(int status);

    void onPresenterBound(IOrangeAssistantPresenterProxy presenter);
}
