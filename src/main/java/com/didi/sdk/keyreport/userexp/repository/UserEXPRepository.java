/*
 * Fetches an event's vote detail by passing the caller's parameter map and callback to one RPC
 * service, built in the constructor with NetworkParameter.getRpcService1 for the
 * RpcServiceEventVote interface. The answer arrives later through the callback, not as a return
 * value.
 */
package com.didi.sdk.keyreport.userexp.repository;

import android.content.Context;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didichuxing.foundation.rpc.RpcService;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

/** Event details for the user-experience panel, from the report server. */
public class UserEXPRepository implements IUserEXPRepository {
    private final RpcServiceEventVote service;

    public UserEXPRepository(Context context) {
        service = NetworkParameter.getRpcService1(context, RpcServiceEventVote.class, "https://poi.map.example");
    }

    @Override
    public void fetchEventVoteDetail(@NotNull HashMap<String, Object> params, @NotNull RpcService.Callback<EventVoteDetail> callback) {
        // The map goes to the service as given; nothing is checked or added here.
        service.fetchEventVoteDetail(params, callback);
    }
}
