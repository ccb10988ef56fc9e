/*
 * Marker state reporting State.LISTENING; its enter and exit hooks are empty.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 倾听，监测用户是否有声音
 */
public class ListeningState implements IState {
    @Override
    public State getState() {
        return State.LISTENING;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
