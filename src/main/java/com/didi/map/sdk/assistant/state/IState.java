/*
 * Contract for assistant states: an identifying State value plus enter and exit hooks.
 */
package com.didi.map.sdk.assistant.state;

public interface IState {

    State getState();

    void onEnter();

    void onExit();
}
