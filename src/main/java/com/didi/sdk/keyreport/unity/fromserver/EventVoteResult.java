package com.didi.sdk.keyreport.unity.fromserver;

/** Answer to a vote on an event: errno for the request, voteErrno for the vote itself (0 = counted). */
public class EventVoteResult {
    public int errno = -1;
    public int voteErrno = -1;
    public String errmsg;

    @Override
    public String toString() {
        return "EventVoteResult{errno=" + errno + ", voteErrno=" + voteErrno + ", errmsg='" + errmsg + "'}";
    }
}
