package com.didi.thirdpartylogin.base.onekey;

/** Why the carrier number is being fetched. */
public enum RequestOneKeyScene {
    SCENE_ONE_KEY_INIT(1),
    SCENE_ONE_KEY_LOGIN(2);

    private final int stateNum;

    RequestOneKeyScene(int stateNum) { this.stateNum = stateNum; }

    public int getStateNum() { return stateNum; }
}
