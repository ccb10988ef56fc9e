/*
 * Lists the one-key login channels, each carrying a fixed integer code read through getStateNum.
 */
package com.didi.thirdpartylogin.base;

public enum OneKey {
    CHANNEL_ONE_KEY_ALI(1),
    CHANNEL_SHAN_YAN(2),
    CHANNEL_MOB(3);

    private int stateNum;

    private OneKey(int num) {
        this.stateNum = num;
    }

    public int getStateNum() {
        return this.stateNum;
    }
};
