package com.didi.sdk.keyreport.eventbus;

/** The vote counts of an event after the user voted. */
public class VoteNumChangeEvent {
    public final int upNum;
    public final int downNum;

    public VoteNumChangeEvent(int upNum, int downNum) {
        this.upNum = upNum;
        this.downNum = downNum;
    }
}
