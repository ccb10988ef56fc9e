/*
 * Marker state reporting State.IDLE; its enter and exit hooks are empty.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 空闲状态，没有开启语音助手
 */
public class IdleState implements IState {
    @Override
    public State getState() {
        return State.IDLE;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
