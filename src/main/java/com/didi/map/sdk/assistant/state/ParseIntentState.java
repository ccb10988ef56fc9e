/*
 * Marker state reporting State.PARSEINTENT; its enter and exit hooks do nothing.
 */
package com.didi.map.sdk.assistant.state;

/**
 * 将收集到的音频解析成语义识别
 */
public class ParseIntentState implements IState {
    @Override
    public State getState() {
        return State.PARSEINTENT;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }
}
