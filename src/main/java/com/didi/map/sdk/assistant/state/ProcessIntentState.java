/*
 * Marker state reporting State.PROCESSINTENT; its enter and exit hooks do nothing.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 处理语义识别后的结果
 */
public class ProcessIntentState implements IState {
    @Override
    public State getState() {
        return State.PROCESSINTENT;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
