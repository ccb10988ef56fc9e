/*
 * Exits the old state, if any, then enters the new one and returns it.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 负责状态转换
 */
public class StateSwitcher {

    public static IState switchState(IState fromState, IState toState) {
        // A null fromState means there is no current state to exit.
        if (fromState != null) {
            fromState.onExit();
        }
        toState.onEnter();
        return toState;
    }
}
