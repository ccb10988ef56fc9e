/*
 * Declares the asynchronous fetch of an event's vote details, taking a key-value parameter map and
 * delivering an EventVoteDetail through an RPC callback.
 */
package com.didi.sdk.keyreport.userexp.repository;

import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public interface IUserEXPRepository {

    public abstract void fetchEventVoteDetail(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<EventVoteDetail> callback);
}
