/*
 * Marker state reporting State.BROADCASTRESULT; its enter and exit hooks do nothing.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 播报路书结果
 */
public class BroadcastResultState implements IState {
    @Override
    public State getState() {
        return State.BROADCASTRESULT;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
