/*
 * Marker state reporting State.READYTOLISTEN; its enter and exit hooks do nothing.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 准备进入倾听状态
 */
public class ReadyToListenState implements IState {
    @Override
    public State getState() {
        return State.READYTOLISTEN;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
