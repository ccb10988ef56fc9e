/*
 * Posts comments on events and adds or removes likes. Each method passes a request object and a
 * callback straight to one RpcServiceUserExp, built in the constructor with
 * NetworkParameter.getRpcService. All three report through a callback typed ExpPostCommentEntry,
 * so a caller can tell the answers apart only by which method it called.
 */
package com.didi.sdk.keyreport.userexp.repository;

import android.content.Context;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.tools.RpcServiceUserExp;
import com.didi.sdk.keyreport.userexp.entry.ExpGreatRequest;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentEntry;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentRequest;
import com.didichuxing.foundation.rpc.RpcService;

import org.jetbrains.annotations.NotNull;

/** Posting a comment on an event and liking or unliking one, on the report server. */
public class UserExpCarCircleRepository implements IUserExpCarCircleRepository {
    /**
     * Created once per repository, so every call on this instance goes through the same service
     * object.
     */
    private final RpcServiceUserExp service;

    public UserExpCarCircleRepository(Context context) {
        service = NetworkParameter.getRpcService(context, RpcServiceUserExp.class, "https://poi.map.example");
    }

    @Override
    public void postExpComment(@NotNull ExpPostCommentRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback) {
        service.postComment(params, callback);
    }

    @Override
    public void addExpGreat(@NotNull ExpGreatRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback) {
        // Liking and unliking take the same ExpGreatRequest; only the choice of addGreat or
        // delGreat decides which one happens.
        service.addGreat(params, callback);
    }

    @Override
    public void delExpGreat(@NotNull ExpGreatRequest params, @NotNull RpcService.Callback<ExpPostCommentEntry> callback) {
        service.delGreat(params, callback);
    }
}
