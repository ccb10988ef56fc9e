package com.didi.sdk.keyreport.callback;

import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;

/** Result of ReportEntry.fetchEventVoteDetail; both calls name the event asked for. */
public interface FetchEventVoteDetailCallBack {
    void onSuccess(String eventId, EventVoteDetail detail);

    void onFailure(String eventId, String message);
}
