/*
 * Forwards an action phrase to the manager's requestAction with an empty second argument.
 */
package com.didi.map.sdk.assistant.ui;

import com.didi.map.sdk.assistant.NaviAssistManager;

public class ActionPresenter {
    public void dispatchAction(String action, NaviAssistManager manager) {
        manager.requestAction(action, "");
    }
}
